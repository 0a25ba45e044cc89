package com.dratavik.hhmusic.activity;

/** The album's next page, after the loading row has shown a while. */
class PhotoLoadMoreTask implements Runnable {
	private final MyPhotosActivity activity;

	PhotoLoadMoreTask(MyPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.setLoading(false);
		activity.isLoadingMore = true;
		activity.loadAlbums(activity.pageOffset + activity.pageSize, activity.pageSize, "albumList");
	}
}
