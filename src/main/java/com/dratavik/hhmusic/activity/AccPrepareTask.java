package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.AACHelper;

/**
 * Prepares the accompaniment on disk for recording: decodes it to acc001.wav, which the headset
 * mix reads, then reports 1006 (or 1002 when it cannot be decoded).
 */
class AccPrepareTask implements Runnable {
	final TestRecordActivity activity;

	AccPrepareTask(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			AACHelper.decodeToWav(activity.accPath, activity.accWavPath);
			activity.handler.sendEmptyMessage(1006);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.obtainMessage(1002, "播放伴奏文件失败").sendToTarget();
		}
	}
}
