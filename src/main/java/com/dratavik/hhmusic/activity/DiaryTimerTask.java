package com.dratavik.hhmusic.activity;

import java.util.TimerTask;

/** The sound diary's second: the handler updates the time, count-down and seek bar. */
class DiaryTimerTask extends TimerTask {
	private final SoundDiary activity;

	DiaryTimerTask(SoundDiary activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(DiaryHandler.TICK);
	}
}
