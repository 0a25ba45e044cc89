package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/**
 * Pull-to-refresh of LrcDraftsActivity (and its first load): the first page again.
 */
class DraftsRefreshListener implements RefreshLayout.OnRefreshListener {

    final LrcDraftsActivity activity;

    DraftsRefreshListener(LrcDraftsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshing = true;
        activity.pageOffset = 0;
        activity.requestDrafts(0, activity.pageSize);
    }
}
