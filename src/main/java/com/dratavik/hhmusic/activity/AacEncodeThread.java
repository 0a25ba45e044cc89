/*
 * Converts a WAV take to AAC on its own thread and reports to the record screen's handler: 1005
 * once the conversion returns, 1002 if it throws.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.AACHelper;

/** Encodes the take (a WAV) as AAC, then reports 1005 (or 1002). */
class AacEncodeThread extends Thread {
	final TestRecordActivity activity;
	private final String wavPath;
	private final String aacPath;

	AacEncodeThread(TestRecordActivity activity, String wavPath, String aacPath) {
		this.activity = activity;
		this.wavPath = wavPath;
		this.aacPath = aacPath;
	}

	@Override
	public void run() {
		try {
			AACHelper.convertWavToAAC(wavPath, aacPath);
			activity.handler.sendEmptyMessage(1005);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(1002);
		}
	}
}
