package com.dratavik.hhmusic.activity;

import java.util.TimerTask;

/**
 * Every tick shows the playing position on the newer record screen: the seek bar (in ms), the
 * time played ("1:05") and the time left ("- 2:10").
 */
class ProgressTimerTask extends TimerTask {
	final TestRecordActivity activity;

	ProgressTimerTask(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.playService == null) {
					return;
				}
				int total = activity.playService.getDuration();
				int now = activity.playService.getCurrentPosition();
				activity.recordSeekBar.setMax(total);
				activity.recordSeekBar.setProgress(now);
				activity.playTimeText.setText(time(now));
				activity.playTimeDownText.setText("- " + time(total - now));
			}
		});
	}

	static String time(int ms) {
		return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
