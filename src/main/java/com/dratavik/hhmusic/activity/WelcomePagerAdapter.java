/*
 * Pages the welcome screen's prebuilt views. The page count is the list size, and each page's key
 * is the view itself, added to the container on instantiate and removed on destroy.
 */
package com.dratavik.hhmusic.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class WelcomePagerAdapter extends PagerAdapter {
	private final ArrayList views;
	final WelcomeActivity activity;
	/**
	 * 欢迎页显示适配
	 * @param welcome 欢迎页
	 * @param pageViews 页面集合
	 */
	WelcomePagerAdapter(WelcomeActivity welcome,
			ArrayList pageViews) {
		this.activity = welcome;
		this.views = pageViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the same view object it
		// added.
		return view == object;
	}
}
