package com.dratavik.hhmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Left slide-out menu. The first child is the menu, laid out just left of the screen; the second is
 * the page. showMenu slides both right by the menu's width, hideMenu slides them back.
 */
public class SlideMenu extends FrameLayout {

    private static final int DURATION = 300;

    private final Scroller scroller;
    private boolean showMenu;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View menu = getChildAt(0);
        View page = getChildAt(1);
        menu.layout(-menu.getMeasuredWidth(), 0, 0, bottom - top);
        page.layout(0, 0, right - left, bottom - top);
        if (showMenu && scroller.isFinished()) {
            scrollTo(-menu.getMeasuredWidth(), 0);
        }
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void showMenu() {
        showMenu = true;
        slideTo(-getChildAt(0).getMeasuredWidth());
    }

    public void hideMenu() {
        showMenu = false;
        slideTo(0);
    }

    private void slideTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
