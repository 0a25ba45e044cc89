package com.dratavik.hhmusic.activity;

import android.widget.SeekBar;

/** The accompaniment preview's seek bar (in ms): the player goes where it is let go. */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TestRecordActivity activity;

	ProgressSeekListener(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.playService.getMediaPlayer().seekTo(seekBar.getProgress());
	}
}
