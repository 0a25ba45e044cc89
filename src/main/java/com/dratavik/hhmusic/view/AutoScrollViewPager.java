/*
 * One main-thread Runnable reposts itself after each page change, so a single loop runs until
 * stopAutoScroll removes it. Interval is read at each repost, so a new value takes effect from the
 * next page.
 */
package com.dratavik.hhmusic.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** ViewPager that moves on to the next page every interval while auto-scroll is on. */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 3000;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Advances one page with smooth scrolling. On the last page, ViewPager clamps the
            // index, so the pager stays put unless its adapter reports more pages.
            setCurrentItem(getCurrentItem() + 1, true);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time between pages, in ms */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing the task first stops repeated starts from stacking several loops that would
        // advance faster than interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }
}
