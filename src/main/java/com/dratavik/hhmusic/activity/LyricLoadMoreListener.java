package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.listview.LoadMoreListener;

/**
 * 歌词详情加载更多
 *
 */
class LyricLoadMoreListener implements LoadMoreListener{

	final LyricDetailActivity activity;
	/** The lyric category list, the other screen that loads more lyrics with this listener. */
	final NewOptionalLyricSecondLevelActivity listActivity;
	
	LyricLoadMoreListener(LyricDetailActivity activity) {
		this.activity = activity;
		this.listActivity = null;
	}

	LyricLoadMoreListener(NewOptionalLyricSecondLevelActivity listActivity) {
		this.activity = null;
		this.listActivity = listActivity;
	}
	
	@Override
	public void onLoadMore() {
        // Waits one second, then case 9 of the screen's handler (LyricDetailHandler or LyricHandler)
        // fetches the next page.
        (activity != null ? activity.handler : listActivity.handler).sendEmptyMessageDelayed(9, 1000);
	}
}
