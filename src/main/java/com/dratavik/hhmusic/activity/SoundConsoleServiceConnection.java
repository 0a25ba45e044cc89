/*
 * Keeps the bound music service for the sound console. On connect it takes the service from
 * MusicServiceBinder and sets playStateFlag, which lets the 1001 progress updates run. On
 * disconnect it only clears playService.
 */
package com.dratavik.hhmusic.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dratavik.hhmusic.service.MusicServiceBinder;

class SoundConsoleServiceConnection implements ServiceConnection {

	final SoundConsoleActivity activity;

	/**
	 * 绑定服务
	 * @param soundConsole 调音台
	 */
	SoundConsoleServiceConnection(SoundConsoleActivity soundConsole) {
		this.activity = soundConsole;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		MusicServiceBinder binder = (MusicServiceBinder) service;
		activity.playService = binder.getService();
		activity.playStateFlag = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.playService = null;
	}
}
