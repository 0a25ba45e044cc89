package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Pull to refresh of the fans / following list: the first page again. */
class FansRefreshListener implements RefreshLayout.OnRefreshListener {
	private final MyCenterFansAttentionActivity activity;

	FansRefreshListener(MyCenterFansAttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.firstPage = true;
		activity.pageIndex = 0;
		activity.loadList(0, activity.pageSize);
	}
}
