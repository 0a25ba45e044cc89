/*
 * Pages a fixed list of prebuilt header views for the song page. Each page's key is the view
 * itself, added to the pager on instantiate and removed on destroy.
 */
package com.dratavik.hhmusic.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class SongDetailPagerAdapter extends PagerAdapter {
	final SongDetailActivity activity;

	private final ArrayList views;

	/**
	 * Indexed in step with views, so titles needs an entry for every page position that
	 * getPageTitle is asked for.
	 */
	private final ArrayList titles;
	/**
	 * viewPager适配器
	 * @param songDetail 歌曲详情页
	 * @param pageViews 页面集合
	 * @param pageTitles 标题集合
	 */
	SongDetailPagerAdapter(SongDetailActivity songDetail,
			ArrayList pageViews, ArrayList pageTitles) {
		this.activity = songDetail;
		this.views = pageViews;
		this.titles = pageTitles;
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
	public CharSequence getPageTitle(int position) {
		return (CharSequence) titles.get(position);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so an identity check matches a page to its
		// view.
		return view == object;
	}
}
