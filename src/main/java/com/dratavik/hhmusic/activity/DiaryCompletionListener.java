package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * End of the sound diary's track. When the background sound ends a recording that the user did
 * not stop, the recording is stopped and encoded as the record button does; when the recording's
 * playback ends, the player's controls go back to their start.
 */
class DiaryCompletionListener implements MediaPlayer.OnCompletionListener {
	private final SoundDiary activity;

	DiaryCompletionListener(SoundDiary activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.completed = true;
		if (activity.pendingState == 1 && !activity.recordPressed) {
			activity.stopRecording();
			activity.updatePlayState();
			if (activity.headsetPlugged && !TextUtils.isEmpty(activity.accId)) {
				activity.encodeAudio();
			} else {
				activity.convertWavToAac(activity.tempWav1Path, activity.doneAacPath);
			}
		} else {
			activity.stopTimer();
			activity.seekBar.setProgress(0);
			activity.playButton.setBackgroundResource(R.drawable.sound_note_play_btn);
			activity.updatePlayState();
			if (!activity.autoPlay) {
				activity.enableRecordButton();
			}
		}
	}
}
