/*
 * When the player is prepared, sends message 10 to the song page handler and switches the play
 * button to its pause image.
 */
package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;

class SongDetailPreparedListener implements MediaPlayer.OnPreparedListener {
	final SongDetailActivity activity;
	/**
	 * 播放器监听
	 * @param songDetail 歌曲详情页
	 */
	SongDetailPreparedListener(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.handler.sendEmptyMessage(10);
		activity.playButton.setBackgroundResource(R.drawable.song_detail_pause_btn);
	}
}
