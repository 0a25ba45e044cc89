package com.dratavik.hhmusic.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

/** The scene mode's template pages: "before" shows from the second page on ("next" wraps). */
class SoundDiaryPageChangeListener implements ViewPager.OnPageChangeListener {
	private final SoundDiary activity;

	SoundDiaryPageChangeListener(SoundDiary activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.beforeImage.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
