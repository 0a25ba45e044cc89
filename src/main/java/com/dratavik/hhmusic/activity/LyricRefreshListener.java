/*
 * Refreshing asks dataLoader for offset 0 with the usual page size under the tag "lyriclist",
 * which sets it apart from the "lyriclist1" load-more page.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.listview.PullRefreshAndLoadMoreListView;

/**
 * Pull-to-refresh of NewOptionalLyricSecondLevelActivity: the first page again.
 */
class LyricRefreshListener implements PullRefreshAndLoadMoreListView.OnRefreshListener {

    final NewOptionalLyricSecondLevelActivity activity;

    LyricRefreshListener(NewOptionalLyricSecondLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.dataLoader.getLyricList(activity.code, 0, activity.pageSize, "lyriclist");
    }
}
