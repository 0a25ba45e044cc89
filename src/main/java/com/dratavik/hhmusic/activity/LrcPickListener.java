/*
 * Once the location service is on, opens OptionalAccAllActivity from TestRecordActivity with
 * "acc_lrc" set to "lrc", so the shared picker lists lyrics rather than accompaniments.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;

import com.dratavik.hhmusic.utils.location.LocationHelper;

/** Opens the lyric picker from the newer record screen. */
class LrcPickListener implements LocationHelper.OnOpenLocationServiceListener {
	final TestRecordActivity activity;

	LrcPickListener(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void locationOpened() {
		activity.startActivity(new Intent(activity, OptionalAccAllActivity.class).putExtra("acc_lrc", "lrc"));
	}
}
