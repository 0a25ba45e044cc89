/*
 * Shows a short "分享成功" toast when message 1301 arrives and ignores every other message.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** Message 1301: a share went through. */
class ShareSoundNoteHandler extends Handler {
	private final ShareSoundNoteActivity activity;

	ShareSoundNoteHandler(ShareSoundNoteActivity activity) {
		// Bound to the main looper, so a sender on any thread still gets the toast shown on the UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1301) {
			Toast.makeText(activity.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
		}
	}
}
