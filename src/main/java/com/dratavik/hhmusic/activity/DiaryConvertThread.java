/*
 * Converts the sound diary's WAV recording to AAC on a background thread. It then reports to the
 * diary's handler: ENCODED on success, or ENCODE_FAILED if the conversion throws.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.AACHelper;

/** Encodes the sound diary's recording (a WAV) as AAC. */
class DiaryConvertThread extends Thread {
	private final SoundDiary activity;
	private final String wavPath;
	private final String aacPath;

	DiaryConvertThread(SoundDiary activity, String wavPath, String aacPath) {
		this.activity = activity;
		this.wavPath = wavPath;
		this.aacPath = aacPath;
	}

	@Override
	public void run() {
		try {
			AACHelper.convertWavToAAC(wavPath, aacPath);
			// ENCODED is sent only after the conversion has returned, because the handler goes on
			// to play the AAC file.
			activity.handler.sendEmptyMessage(DiaryHandler.ENCODED);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(DiaryHandler.ENCODE_FAILED);
		}
	}
}
