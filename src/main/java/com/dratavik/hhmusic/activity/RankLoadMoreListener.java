package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** The rank list's end came into view: loads the page after the rows shown (pageOffset moves on with the result). */
class RankLoadMoreListener implements RefreshLayout.OnLoadListener {

	final NewHotRankActivity activity;

	RankLoadMoreListener(NewHotRankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		activity.loadingMore = true;
		activity.loadRankList(activity.pageOffset + activity.pageSize, activity.pageSize);
	}
}
