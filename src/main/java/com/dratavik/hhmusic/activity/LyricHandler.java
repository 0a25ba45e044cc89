/*
 * Works out the load-more offset from how many lyric rows the list view holds, then asks for the
 * next page.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Message;

/**
 * NewOptionalLyricSecondLevelActivity's handler: 9 (from its LyricLoadMoreListener) asks for the page
 * after the lyrics shown.
 */
class LyricHandler extends Handler {

    final NewOptionalLyricSecondLevelActivity activity;

    LyricHandler(NewOptionalLyricSecondLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9) {
            // Rows actually shown are the adapter count minus header and footer rows: 23 rows with
            // 1 header and 2 footers give an offset of 20.
            int shown = activity.lyricListView.getCount() - activity.lyricListView.getHeaderViewsCount()
                    - activity.lyricListView.getFooterViewsCount();
            // The tag "lyriclist1" marks this as an appended page, distinct from the refresh's
            // "lyriclist".
            activity.dataLoader.getLyricList(activity.code, shown, activity.pageSize, "lyriclist1");
        }
    }
}
