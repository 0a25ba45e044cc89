/*
 * Listens to the console's slide-out animation and acts only when it ends.
 */
package com.dratavik.hhmusic.activity;

import android.view.View;
import android.view.animation.Animation;

/** The console has slid out: it is hidden. */
class ConsoleHideListener implements Animation.AnimationListener {
	final TestRecordActivity activity;

	ConsoleHideListener(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The console is hidden at the end rather than the start, so the slide-out stays visible
		// while it runs.
		activity.consoleLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
