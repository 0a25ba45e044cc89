/*
 * Toasts "上传成功" for message 0 and ignores any other message.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** The photo confirm screen's messages: 0 = the photos were uploaded. */
class UploadHandler extends Handler {
	private final FinalConfirmPhotosAcitiviy activity;

	UploadHandler(FinalConfirmPhotosAcitiviy activity) {
		// The main looper lets senders on any thread post here while the toast is shown on the UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Toast.makeText(activity.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
		}
	}
}
