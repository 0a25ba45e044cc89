/*
 * Background thread that converts inputPath to outputPath with CacheUtils. It then dismisses the
 * loading dialog and sends 1003, which makes SoundConsoleHandler play activity.doneAacPath.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.CacheUtils;

class SoundConsoleConvertThread extends Thread {
	final SoundConsoleActivity activity;
	private final String inputPath;

	private final String outputPath;

	SoundConsoleConvertThread(SoundConsoleActivity activity, String inputPath,
			String outputPath) {
		this.activity = activity;
		this.inputPath = inputPath;
		this.outputPath = outputPath;
	}

	@Override
	public void run() {
		CacheUtils.convertFile(inputPath, outputPath);
		activity.loadingDialog.dismiss();
		// 转换完毕，通知播放 1003
		activity.handler.sendEmptyMessage(1003);
	}
}
