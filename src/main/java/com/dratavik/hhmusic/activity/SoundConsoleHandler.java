/*
 * Applies sound console state changes on the handler's thread. 1001 from the progress task updates
 * the seek bar and label while playing. 1002 from completion resets playback. 1003 plays
 * doneAacPath. 1004 closes the loading dialog and plays accPathAfter.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;

class SoundConsoleHandler extends Handler {
	final SoundConsoleActivity activity;

	/**
	 * handler
	 * @param soundConsole 调音台
	 */
	SoundConsoleHandler(SoundConsoleActivity soundConsole) {
		this.activity = soundConsole;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			// playStateFlag is set when the service connects, and the null check skips ticks
			// before any player exists.
			if (activity.playStateFlag && activity.playService.getMediaPlayer() != null) {
				// 获取播放进度
				int progress = (activity.playService.getCurrentPosition()) * 100
						/ activity.playService.getDuration();

				activity.seekBar.setProgress(progress);

				// For example, 95000 ms at 190000 ms gives 50 percent and the label "01:35/03:10".
				SimpleDateFormat format = new SimpleDateFormat("mm:ss");
				activity.timeTextView.setText(format
						.format(activity.playService.getCurrentPosition())
						+ "/"
						+ format.format(activity.playService.getDuration()));
			}
			break;
		case 1002:
			activity.releaseResources();
			activity.seekBar.setProgress(0);
			activity.playing = !activity.playing;
			activity.playTextView.setSelected(false);
			break;
		case 1003:
			activity.playFile(activity.doneAacPath);
			activity.playTextView.setSelected(true);
			break;
		case 1004:
			activity.loadingDialog.dismiss();
			activity.playFile(activity.accPathAfter);
			activity.playTextView.setSelected(true);
			break;
		default:
			break;
		}
	}
}
