package com.dratavik.hhmusic.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Runs on a timer thread once the input dialog is up: brings up the soft keyboard on its input.
 */
class ShowKeyboardTask extends TimerTask {
	final CommentActivity activity;

	ShowKeyboardTask(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.inputEdit.requestFocus();
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(activity.inputEdit, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
