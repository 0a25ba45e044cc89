package com.dratavik.hhmusic.activity;

/** The message inbox's next page, after the loading row has shown a while. */
class MessageLoadMoreTask implements Runnable {
	private final MyCenterMessageActivity activity;

	MessageLoadMoreTask(MyCenterMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.setLoading(false);
		activity.loadingMore = true;
		activity.loadMessages(activity.pageIndex + activity.pageSize, activity.pageSize);
	}
}
