package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 2: the preview is ready and starts, so its loading dialog goes. */
class SoundEffectSecondHandler extends Handler {
	private final SoundEffectSecondActivity activity;

	SoundEffectSecondHandler(SoundEffectSecondActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.dismissLoading();
		}
	}
}
