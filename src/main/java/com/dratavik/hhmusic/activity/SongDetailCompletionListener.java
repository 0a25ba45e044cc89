/*
 * When a song finishes, returns the detail page to idle: the progress bar goes to 0, the player is
 * reset, the time label shows 00:00, the play image is restored and the disc rotation stops.
 */
package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;

class SongDetailCompletionListener implements MediaPlayer.OnCompletionListener {
	final SongDetailActivity activity;
	/**
	 * 播放结束监听器
	 * @param songDetail 歌曲详情页
	 */
	SongDetailCompletionListener(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.progressBar.setProgress(0);
		activity.resetPlayer();
		activity.timeText.setText("00:00");
		activity.playButton.setBackgroundResource(R.drawable.song_detail_play_btn);
		// 旋转停止
		activity.discView.clearAnimation();
	}
}
