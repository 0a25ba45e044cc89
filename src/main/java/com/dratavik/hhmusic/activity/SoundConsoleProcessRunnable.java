/*
 * Mixes acc001Path and tempPath into donePath using accGain and voiceGain, then converts donePath
 * to doneAacPath. The order matters because the conversion reads the mix output. It finally
 * dismisses the loading dialog and sends 1003 to play the result.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.CacheUtils;

class SoundConsoleProcessRunnable implements Runnable {
	final SoundConsoleActivity activity;
	private final float accGain;

	private final float voiceGain;

	SoundConsoleProcessRunnable(SoundConsoleActivity activity, float accGain,
			float voiceGain) {
		this.activity = activity;
		this.accGain = accGain;
		this.voiceGain = voiceGain;
	}

	@Override
	public void run() {
		CacheUtils.mixAudio(activity.acc001Path, activity.tempPath,
				activity.donePath, accGain, voiceGain);
		CacheUtils.convertFile(activity.donePath, activity.doneAacPath);
		activity.loadingDialog.dismiss();
		activity.handler.sendEmptyMessage(1003);
	}
}
