/*
 * Timer task that sends message 7 on each run, so the song page handler updates the progress bar
 * on its own thread.
 */
package com.dratavik.hhmusic.activity;

import java.util.TimerTask;

class SongDetailProgressTask extends TimerTask {
	final SongDetailActivity activity;
	/**
	 * 进度条任务
	 * @param songDetail 歌曲详情页
	 */
	SongDetailProgressTask(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void run() {
		// 发送进度信息
		activity.handler.sendEmptyMessage(7);
	}

}
