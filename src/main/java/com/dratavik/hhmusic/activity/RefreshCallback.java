package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/**
 * Pull-to-refresh of the comment list (also its first load): the first page again, replacing the
 * list.
 */
class RefreshCallback implements RefreshLayout.OnRefreshListener {
	final CommentActivity activity;

	RefreshCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.isRefreshing = true;
		activity.offset = 0;
		activity.loadComments(0, activity.limit);
	}
}
