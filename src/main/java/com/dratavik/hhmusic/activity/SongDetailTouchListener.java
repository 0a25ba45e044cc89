/*
 * While the header pager is touched, asks its parent not to intercept, so swipes reach the pager;
 * returning false lets the view handle the touch too.
 */
package com.dratavik.hhmusic.activity;

import android.view.MotionEvent;
import android.view.View;

class SongDetailTouchListener implements View.OnTouchListener {
	final SongDetailActivity activity;
	/**
	 * 触摸事件
	 * @param songDetail 歌曲详情页
	 */
	SongDetailTouchListener(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.findViewById(R.id.songdetail_header_viewpager).getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
