/*
 * Runs audio processing on a worker, then hands playback back through message 1004, which
 * SoundConsoleHandler answers by dismissing the loading dialog.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.CacheUtils;

/**
 * Worker that runs processAudio on acc001Path, then posts 1004 to play accPathAfter.
 */
class SoundConsoleMixRunnable implements Runnable {
	final SoundConsoleActivity activity;
	private final String outputName;

	SoundConsoleMixRunnable(SoundConsoleActivity activity, String outputName) {
		this.activity = activity;
		this.outputName = outputName;
	}

	@Override
	public void run() {
		CacheUtils.processAudio(activity.acc001Path, activity.accPathAfter, outputName, "0", 3);
		activity.handler.sendEmptyMessage(1004);
	}
}
