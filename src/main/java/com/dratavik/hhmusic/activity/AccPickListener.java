/*
 * Once the location service reports it is open, starts the accompaniment picker and passes "acc"
 * under the extra "acc_lrc".
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;

import com.dratavik.hhmusic.utils.location.LocationHelper;

/** Opens the accompaniment picker from the newer record screen. */
class AccPickListener implements LocationHelper.OnOpenLocationServiceListener {
	final TestRecordActivity activity;

	AccPickListener(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void locationOpened() {
		activity.startActivity(new Intent(activity, OptionalAccAllActivity.class).putExtra("acc_lrc", "acc"));
	}
}
