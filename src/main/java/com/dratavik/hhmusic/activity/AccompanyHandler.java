package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2: the preview of the chosen accompaniment is prepared and starts; its row is redrawn.
 */
class AccompanyHandler extends Handler {
	final ChooseAccompanySecondLevelActivity activity;

	AccompanyHandler(ChooseAccompanySecondLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
