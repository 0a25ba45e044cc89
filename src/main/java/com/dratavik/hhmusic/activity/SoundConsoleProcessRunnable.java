package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.CacheUtils;

class SoundConsoleProcessRunnable implements Runnable {
	final SoundConsoleActivity activity;
	private final float voiceGain;

	private final float accGain;

	SoundConsoleProcessRunnable(SoundConsoleActivity activity, float voiceGain,
			float accGain) {
		this.activity = activity;
		this.voiceGain = voiceGain;
		this.accGain = accGain;
	}

	@Override
	public void run() {
		// Conversion reads donePath after mixing, and 1003 plays doneAacPath, so the three steps
		// must keep this order.
		CacheUtils.mixAudio(activity.acc001Path, activity.tempPath,
				activity.donePath, voiceGain, accGain);
		CacheUtils.convertFile(activity.donePath, activity.doneAacPath);
		activity.loadingDialog.dismiss();
		activity.handler.sendEmptyMessage(1003);
	}
}
