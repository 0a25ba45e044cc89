package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.AACHelper;
import com.dratavik.hhmusic.utils.FileUtils;
import com.dratavik.hhmusic.utils.Pcm2Wave;

/**
 * A recording made with a headset holds only the voice: the background sound (acc001.wav) is
 * mixed into it (done.wav, cut at the background sound's length), which is then encoded as
 * done.aac.
 */
class DiaryEncodeRunnable implements Runnable {
	private final SoundDiary activity;

	DiaryEncodeRunnable(SoundDiary activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			FileUtils.copyFile(activity.tempWav1Path, activity.doneWavPath);
			if (FileUtils.fileExists(activity.acc001Path)) {
				new Pcm2Wave(activity.audioLength, activity, activity.acc001Path, Pcm2Wave.CHANNELS, 2,
						Pcm2Wave.SAMPLE_RATE, activity.doneWavPath).mergeTwoFile();
			}
			AACHelper.convertWavToAAC(activity.doneWavPath, activity.doneAacPath);
			activity.handler.sendEmptyMessage(DiaryHandler.ENCODED);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(DiaryHandler.ENCODE_FAILED);
		}
	}
}
