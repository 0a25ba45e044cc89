/*
 * Passes the bound play service to TestRecordActivity and clears it again when the connection
 * drops.
 */
package com.dratavik.hhmusic.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dratavik.hhmusic.service.PlayService;

/** Gives the newer record screen its play service once bound. */
class PlayServiceConnection implements ServiceConnection {
	final TestRecordActivity activity;

	PlayServiceConnection(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a PlayService.PlayBinder, or the cast fails.
		activity.playService = ((PlayService.PlayBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so users such as ProgressTimerTask, which checks for null, stop reaching a lost
		// service.
		activity.playService = null;
	}
}
