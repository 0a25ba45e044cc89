package com.dratavik.hhmusic.activity;

/**
 * Load-more of LrcDraftsActivity, run a moment after the list was pulled up at its end: the next
 * page after those shown.
 */
class LoadMoreTask implements Runnable {

    final LrcDraftsActivity activity;

    LoadMoreTask(LrcDraftsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setLoading(false);
        activity.loadingMore = true;
        activity.requestDrafts(activity.pageOffset + activity.pageSize, activity.pageSize);
    }
}
