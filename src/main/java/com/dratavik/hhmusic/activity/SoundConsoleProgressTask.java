/*
 * Timer task that sends message 1001 on each run, so SoundConsoleHandler refreshes the seek bar
 * and time label on its thread.
 */
package com.dratavik.hhmusic.activity;

import java.util.TimerTask;

class SoundConsoleProgressTask extends TimerTask {
	final SoundConsoleActivity activity;
	/**
	 * 进度条任务
	 * @param soundConsole 调音台
	 */
	SoundConsoleProgressTask(SoundConsoleActivity soundConsole) {
		this.activity = soundConsole;
	}

	@Override
	public void run() {
		// 发送进度信息
		activity.handler.sendEmptyMessage(1001);
	}
}
