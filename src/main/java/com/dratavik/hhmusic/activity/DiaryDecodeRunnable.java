package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.AACHelper;

import java.io.File;

/**
 * Decodes the cached background sound into acc001.wav, the WAV that a recording made with a
 * headset is mixed with; when it cannot be decoded there is no acc001.wav and the recording is
 * kept unmixed.
 */
class DiaryDecodeRunnable implements Runnable {
	private final SoundDiary activity;

	DiaryDecodeRunnable(SoundDiary activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		File wav = new File(activity.acc001Path);
		wav.delete();
		try {
			AACHelper.decodeToWav(activity.musicPath, activity.acc001Path);
		} catch (Exception e) {
			e.printStackTrace();
			wav.delete();
		}
		activity.handler.sendEmptyMessage(DiaryHandler.LOADED);
	}
}
