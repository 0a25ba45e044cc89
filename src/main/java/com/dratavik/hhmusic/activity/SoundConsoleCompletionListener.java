/*
 * When sound console playback ends, sends message 1002, so SoundConsoleHandler releases resources,
 * resets the seek bar and flips playing on its thread.
 */
package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;

class SoundConsoleCompletionListener implements MediaPlayer.OnCompletionListener {
	final SoundConsoleActivity activity;
	/**
	 * 播放结束监听
	 * @param soundConsole 调音台
	 */
	SoundConsoleCompletionListener(SoundConsoleActivity soundConsole) {
		this.activity = soundConsole;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 发送播放完毕消息
		activity.handler.sendEmptyMessage(1002);
	}
}
