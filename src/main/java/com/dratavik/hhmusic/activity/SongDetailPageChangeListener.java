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
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Leaves only the selected page's indicator focused and all others unfocused.
		// position must be a valid index into indicators.
		for (int j = 0; j < activity.indicators.length; j++) {
			activity.indicators[position]
					.setBackgroundResource(R.drawable.page_indicator_focused);
			if (position != j) {
				activity.indicators[j]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

}
