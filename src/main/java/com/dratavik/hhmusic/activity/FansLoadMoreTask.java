package com.dratavik.hhmusic.activity;

/** The fans / following list's next page, after the loading row has shown a while. */
class FansLoadMoreTask implements Runnable {
	private final MyCenterFansAttentionActivity activity;

	FansLoadMoreTask(MyCenterFansAttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.setLoading(false);
		activity.loadingMore = true;
		activity.loadList(activity.pageIndex + activity.pageSize, activity.pageSize);
	}
}
