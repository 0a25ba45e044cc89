package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Pull to refresh of the message inbox: the first page again. */
class MessageRefreshCallback implements RefreshLayout.OnRefreshListener {
	private final MyCenterMessageActivity activity;

	MessageRefreshCallback(MyCenterMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.firstPage = true;
		activity.pageIndex = 0;
		activity.loadMessages(0, activity.pageSize);
	}
}
