package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Pull-to-refresh of the rank list: loads the first page again, which replaces the rows. */
class RankRefreshListener implements RefreshLayout.OnRefreshListener {

	final NewHotRankActivity activity;

	RankRefreshListener(NewHotRankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.firstLoad = true;
		activity.pageOffset = 0;
		activity.loadRankList(0, activity.pageSize);
	}
}
