/*
 * Keeps the bound music service for the song page. On connect it casts the binder to
 * MusicServiceBinder, stores its service in playService and sets serviceBound. On disconnect it
 * clears playService.
 */
package com.dratavik.hhmusic.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dratavik.hhmusic.service.MusicServiceBinder;

class SongDetailServiceConnection implements ServiceConnection {
	final SongDetailActivity activity;
	/**
	 * 服务连接
	 * @param songDetail 歌曲详情页
	 */
	SongDetailServiceConnection(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i("SongDetailActivity", "绑定成功");
		MusicServiceBinder binder = (MusicServiceBinder) service;
		activity.playService = binder.getService();
		activity.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i("SongDetailActivity", "绑定失败");
		// Android calls this when the service connection is lost unexpectedly, not on a normal
		// unbind.
		activity.playService = null;
	}
}
