package com.dratavik.hhmusic.activity;

import android.view.View;
import android.view.animation.Animation;

/** The record controls have faded out for the console: they are hidden. */
class ConsoleShowListener implements Animation.AnimationListener {
	final TestRecordActivity activity;

	ConsoleShowListener(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.voiceRecordLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
