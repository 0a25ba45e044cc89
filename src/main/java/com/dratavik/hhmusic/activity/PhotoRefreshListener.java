package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Pull to refresh of the album: its first page again. */
class PhotoRefreshListener implements RefreshLayout.OnRefreshListener {
	private final MyPhotosActivity activity;

	PhotoRefreshListener(MyPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.firstLoad = true;
		activity.pageOffset = 0;
		activity.loadAlbums(0, activity.pageSize, "albumList");
	}
}
