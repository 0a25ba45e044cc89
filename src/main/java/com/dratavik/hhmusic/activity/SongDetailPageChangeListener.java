package com.dratavik.hhmusic.activity;

import android.support.v4.view.ViewPager;

class SongDetailPageChangeListener implements
		ViewPager.OnPageChangeListener {
	final SongDetailActivity activity;
	/**
	 * 页面切换监听
	 * @param songDetail 歌曲详情页
	 */
	SongDetailPageChangeListener(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Leaves only the selected page's indicator focused and all others unfocused. arg0 must be
		// a valid index into indicators.
		for (int j = 0; j < activity.indicators.length; j++) {
			activity.indicators[arg0]
					.setBackgroundResource(R.drawable.page_indicator_focused);
			if (arg0 != j) {
				activity.indicators[j]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

}
