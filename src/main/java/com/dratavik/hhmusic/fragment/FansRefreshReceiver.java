package com.dratavik.hhmusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Follows changed elsewhere: the fans list loads again, as many rows as it holds. */
class FansRefreshReceiver extends BroadcastReceiver {
	private final OtherPersonalCenterFansFragment fragment;

	FansRefreshReceiver(OtherPersonalCenterFansFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.firstPage = true;
		fragment.loadContent();
	}
}
