package com.dratavik.hhmusic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratavik.hhmusic.utils.PrefUtils;

public class RecordActivity$HeadsetPlugReceiver extends BroadcastReceiver {
	final RecordActivity activity;

	public RecordActivity$HeadsetPlugReceiver(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// ACTION_HEADSET_PLUG reports state 0 for unplugged and 1 for plugged. Any other value
			// leaves the flag unchanged, but it is still stored under "headsetPlug".
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					activity.audioManager.setWiredHeadsetOn(false);
					activity.headsetPlugged = false;
				} else if (intent.getIntExtra("state", 0) == 1) {
					activity.audioManager.setWiredHeadsetOn(true);
					activity.headsetPlugged = true;
				}
				PrefUtils.putBoolean("headsetPlug", activity.headsetPlugged);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
