package com.dratavik.hhmusic.activity;

import android.widget.SeekBar;

import com.dratavik.hhmusic.utils.PrefUtils;

/**
 * The console's voice volume: the bar's middle (50) is the voice as sung, 0 silence, 100 double.
 * Once a take is finished, letting go mixes it again with the new volume.
 */
class HumanVoiceSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TestRecordActivity activity;

	HumanVoiceSeekListener(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.humanVoiceProgress = progress;
		activity.voiceVolume = progress / 50f;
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
