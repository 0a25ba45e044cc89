package com.dratavik.hhmusic.activity;

import android.widget.SeekBar;

import com.dratavik.hhmusic.utils.PrefUtils;

/**
 * The console's accompaniment volume: the bar's middle (50) is the volume as it is, 0 silence,
 * 100 double. Once a take is finished, letting go mixes it again with the new volume.
 */
class AccompanySeekListener implements SeekBar.OnSeekBarChangeListener {
	final TestRecordActivity activity;

	AccompanySeekListener(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.accompanyProgress = progress;
		activity.accVolume = progress / 50f;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.finished) {
			PrefUtils.putBoolean("creationChange", true);
			activity.startAccMix();
		}
	}
}
