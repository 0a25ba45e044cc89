/*
 * Runs the sound diary's UI reactions on the main thread. Worker threads, the timer and the
 * recorder send message codes, and each case updates the activity's shared fields and views.
 * pendingState marks recording (1) or not. completed tracks playback: null means fresh, false
 * means started, and true means the track ended. TICK reads both fields to decide whether to show
 * recording time or playback position. PLAY needs the bound PlayService; until the service is
 * bound, the request waits in pendingPlay.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.utils.AudioRecorder;

import java.util.Locale;

/**
 * The sound diary's main-thread messages: play the recording (1004), recording started (1010),
 * the timer's second (1011), background sound downloaded or not (1005 / 1006) and loaded (1007),
 * recording encoded or not (1008 / 1009), and the recorder's own reports. pendingState is 1 while
 * the microphone records.
 */
class DiaryHandler extends Handler {
	static final int PLAY = 1004, DOWNLOADED = 1005, DOWNLOAD_FAILED = 1006, LOADED = 1007,
			ENCODED = 1008, ENCODE_FAILED = 1009, RECORDING = 1010, TICK = 1011;

	private final SoundDiary activity;

	DiaryHandler(SoundDiary activity) {
		// Bound to the main looper, so messages posted from worker and timer threads touch views
		// only on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PLAY:
			play();
			break;
		case RECORDING:
			activity.pendingState = 1;
			// Clears completed, so a later PLAY loads done.aac afresh instead of resuming an
			// earlier track.
			activity.completed = null;
			activity.timeText.setVisibility(View.VISIBLE);
			activity.countDownText.setVisibility(TextUtils.isEmpty(activity.musicPath) ? View.GONE : View.VISIBLE);
			activity.timeText.setText(time(0));
			// Restarts the timer, so the clock counts from the moment recording began.
			activity.stopTimer();
			activity.startTimer();
			break;
		case TICK:
			tick();
			break;
		case DOWNLOADED:
			activity.progressDialog.dismiss();
			activity.showLoading();
			activity.startNextTask();
			break;
		case DOWNLOAD_FAILED:
			activity.progressDialog.dismiss();
			activity.showError("背景音乐加载失败");
			break;
		case LOADED:
			activity.hideLoading();
			break;
		case ENCODED:
			activity.loadingDialog.dismiss();
			// The finished recording plays at once; back ends this auto-play.
			activity.autoPlay = true;
			// Reset to null so that play() loads the new done.aac rather than resuming the
			// previous track.
			activity.completed = null;
			play();
			break;
		case ENCODE_FAILED:
			activity.loadingDialog.dismiss();
			activity.showError("录音处理失败");
			break;
		case AudioRecorder.MSG_RECORD_DONE:
			activity.pendingState = 0;
			break;
		case AudioRecorder.MSG_RECORD_FAILED:
			activity.pendingState = 0;
			activity.stopRecording();
			activity.showError(String.valueOf(msg.obj));
			break;
		}
	}

	/** Resumes a paused recording, or plays done.aac from its start. */
	private void play() {
		PlayService service = activity.playService;
		if (service == null) {
			// With no service bound yet, the request is parked here. DiaryServiceConnection sends
			// PLAY again once the service binds.
			activity.pendingPlay = true;
			return;
		}
		// Only an explicit FALSE means a track was started and can be resumed. Both null (fresh)
		// and TRUE (finished) start done.aac from the beginning.
		if (Boolean.FALSE.equals(activity.completed)) {
			service.play();
		} else {
			activity.playMusic(activity.doneAacPath);
			// Marks the track as started, so the next PLAY resumes it instead of reloading it.
			activity.completed = false;
		}
		activity.playButton.setBackgroundResource(R.drawable.sound_note_stop_imgbtn);
		activity.seekBar.setMax(service.getDuration());
		activity.timeText.setVisibility(View.VISIBLE);
		activity.countDownText.setVisibility(View.VISIBLE);
		activity.stopTimer();
		activity.startTimer();
	}

	private void tick() {
		PlayService service = activity.playService;
		if (activity.pendingState == 1) {
			// Shows the count before incrementing it, so each tick displays the seconds reached so
			// far.
			activity.timeText.setText(time(activity.recordSeconds++));
			if (!TextUtils.isEmpty(activity.musicPath) && service != null) {
				// audioLength and the position are both in milliseconds. For example, 180000 −
				// 45500 = 134500, which becomes 134 seconds and shows as 02:14.
				activity.countDownText.setText(time((activity.audioLength - service.getCurrentPosition()) / 1000));
			}
		} else if (service != null && service.isPlaying()) {
			int position = service.getCurrentPosition();
			activity.seekBar.setProgress(position);
			activity.timeText.setText(time(position / 1000));
			activity.countDownText.setText(time((service.getDuration() - position) / 1000));
		}
	}

	static String time(int seconds) {
		// A negative value, such as a position past the length, shows as 00:00. For example, 125
		// gives "02:05".
		seconds = Math.max(0, seconds);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
