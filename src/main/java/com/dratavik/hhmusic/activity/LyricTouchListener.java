/*
 * On every touch, tells the lyric header view's parent not to intercept touch events, and returns
 * false so the touched view still handles the event itself.
 */
package com.dratavik.hhmusic.activity;

import android.view.MotionEvent;
import android.view.View;

import com.dratavik.hhmusic.R;

/**
 * 歌词详情触屏的监听
 *
 */
class LyricTouchListener implements View.OnTouchListener {
	final LyricDetailActivity activity;

	LyricTouchListener(LyricDetailActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.findViewById(R.id.lyric_header_view).getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
