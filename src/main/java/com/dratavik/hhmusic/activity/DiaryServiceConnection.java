package com.dratavik.hhmusic.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dratavik.hhmusic.service.MusicServiceBinder;

/** Gives the sound diary its player once bound, and plays what was asked for before that. */
class DiaryServiceConnection implements ServiceConnection {
	private final SoundDiary activity;

	DiaryServiceConnection(SoundDiary activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.playService = ((MusicServiceBinder) service).getService();
		if (activity.pendingPlay) {
			activity.pendingPlay = false;
			activity.handler.sendEmptyMessage(DiaryHandler.PLAY);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.playService = null;
	}
}
