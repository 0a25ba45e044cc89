/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter: a position maps
 * straight to a list index, and the page count is the list size.
 */
package com.dratavik.hhmusic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * FragmentPagerAdapter的使用
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so changes to the caller's list change what getItem and getCount return.
     */
    private List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);//得到对应要显示的fragment中的视图
    }
    public int getCount() {
        return fragments.size();//得到要显示的视图数量
    }

}
