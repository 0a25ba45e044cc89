package com.dratavik.hhmusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Follows changed elsewhere: my following list loads again, as many rows as it holds. */
class FriendRefreshReceiver extends BroadcastReceiver {
	private final PersonalCenterAttentionFragment fragment;

	FriendRefreshReceiver(PersonalCenterAttentionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.firstPage = true;
		fragment.loadData(0, fragment.offset + fragment.pageSize);
	}
}
