/*
 * When the comment list asks for more, schedules message 9 on the song page handler one second
 * later; SongDetailHandler then requests comments and ends the load-more state.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.listview.OnLoadMoreListener;

class SongDetailLoadMoreListener implements OnLoadMoreListener {
	final SongDetailActivity activity;
	/**
	 * 列表加载更多监听
	 * @param songDetail 歌曲详情页
	 */
	SongDetailLoadMoreListener(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void onLoadMore() {
		// 发送延迟一秒的Message
		activity.handler.sendEmptyMessageDelayed(9, 1000);
	}

}
