package com.dratavik.hhmusic.activity;

/**
 * Loads the comment page after the one shown last; the reply is appended.
 */
class CommentLoadMoreTask implements Runnable {
	final CommentActivity activity;

	CommentLoadMoreTask(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// ends the layout's loading row so that the next page can be asked for
		activity.refreshLayout.setLoading(false);
		activity.isLoadingMore = true;
		activity.loadComments(activity.offset + activity.limit, activity.limit);
	}
}
