package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.listview.LoadMoreListener;

/**
 * 歌词详情加载更多
 *
 */
class LyricLoadMoreListener implements LoadMoreListener{

	final LyricDetailActivity activity;
	
	LyricLoadMoreListener(LyricDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
        // Waits one second, then case 9 in LyricDetailHandler fetches the next page.
        activity.handler.sendEmptyMessageDelayed(9, 1000);
	}
}
