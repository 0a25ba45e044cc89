/*
 * Hosts a fixed array of fragments as ViewPager pages by putting their root views straight into
 * the pager container. The first time a page is needed, its fragment is added to the
 * FragmentManager without a container, and the pending transaction runs at once so that getView is
 * ready before the view is attached. Destroying a page only detaches the view; the fragment stays
 * added.
 */
package com.dratavik.hhmusic.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 个人中心ViewPageAdapter
 */
public class MyCenterViewPagerAdapter extends PagerAdapter {
    //定义所有的fragment
    private Fragment[] fragments;
    private FragmentManager fragmentManager;

    public MyCenterViewPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
        super();
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(fragments[position].getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments[position];

        if (!fragment.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            Bundle args = new Bundle();
            // The page index is given to the fragment as a string under "position", for example
            // "2". It is set only on the first add.
            args.putString("position", "" + position);
            fragment.setArguments(args);
            ft.commit(); /*
                              * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后 会在进程的主线程中，用异步的方式来执行。
			 * 如果想要立即执行这个等待中的操作
			 * ，就要调用这个方法（只能在主线程中调用）。 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，
			 * 因此要仔细确认这个方法的调用位置。 但是，一般来说如果直接使用，就由系统自己安排就可以了
			 */
            fragmentManager.executePendingTransactions();
        }

        // The parent check avoids adding a view that is still attached, which would throw
        // IllegalStateException.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }
}
