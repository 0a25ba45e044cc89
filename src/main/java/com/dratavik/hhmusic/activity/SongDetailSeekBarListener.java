/*
 * Seeks only when the user releases the song seek bar, passing the bar's raw progress to
 * playService.seekTo; changes during dragging are ignored.
 */
package com.dratavik.hhmusic.activity;

import android.widget.SeekBar;

class SongDetailSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SongDetailActivity activity;
	/**
	 * 进度条改变事件
	 * @param songDetail 歌曲详情页
	 */
	SongDetailSeekBarListener(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.playService.seekTo(seekBar.getProgress());
	}

}
