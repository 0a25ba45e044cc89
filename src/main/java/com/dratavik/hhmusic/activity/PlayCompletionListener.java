package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;

/**
 * The newer record screen's playback has ended: the timer stops, the seek bar and the play button
 * go back, and after a take the prepare button offers saving again.
 */
class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final TestRecordActivity activity;

	PlayCompletionListener(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.stopPlayback();
		activity.recordSeekBar.setProgress(0);
		activity.playButton.setSelected(false);
		if (activity.finished) {
			activity.prepareButton.setBackgroundResource(R.drawable.record_save_ib);
		}
	}
}
