/*
 * Lets the user drag its content down or up to reveal a header or footer row, and fires the
 * matching listener on a release beyond a row's height. onInterceptTouchEvent watches for the
 * first move past touch slop and makes it a pull only if the matching listener is set and the
 * content can no longer scroll that way. onTouchEvent then scrolls this whole layout by half the
 * finger distance. The refreshing flag blocks new pulls until the matching complete call scrolls
 * back to zero.
 */
package com.dratavik.hhmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.R;

/**
 * Holds one scrolling view (its content) with a refresh row above it and a load row below it.
 * Pulling the content down from its top, or up from its bottom, past a row's height and releasing
 * tells the header or footer listener; onHeaderRefreshComplete / onFooterRefreshComplete put the
 * content back.
 */
public class PullToRefreshView extends FrameLayout {

    /**
     * Which row the current gesture is pulling; NONE means the touch still belongs to the content.
     */
    private static final int NONE = 0;
    private static final int HEADER = 1;
    private static final int FOOTER = 2;

    private final int touchSlop;
    private final int rowHeight;
    private final View header;
    private final TextView headerText;
    private final View footer;
    private final TextView footerText;
    private View content;
    private HeaderRefreshListener headerRefreshListener;
    private FooterRefreshListener footerRefreshListener;
    private int pullMode = NONE;
    /**
     * Set on a triggering release and cleared by complete; while it is true, intercepting is off,
     * so the content gets every touch.
     */
    private boolean refreshing;
    /**
     * Y of the last ACTION_DOWN; both the pull test and the scroll distance are measured from it.
     */
    private float startY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rowHeight = getResources().getDimensionPixelSize(R.dimen.view_refresh_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.view_refresh_row, this, false);
        headerText = (TextView) header.findViewById(R.id.view_refresh_text);
        footer = inflater.inflate(R.layout.view_refresh_row, this, false);
        footerText = (TextView) footer.findViewById(R.id.view_refresh_text);
        addView(header);
        addView(footer);
    }

    public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(FooterRefreshListener listener) {
        footerRefreshListener = listener;
    }

    public void onHeaderRefreshComplete() {
        complete(header);
    }

    public void onFooterRefreshComplete() {
        complete(footer);
    }

    private void complete(View row) {
        refreshing = false;
        row.findViewById(R.id.view_refresh_progress).setVisibility(View.GONE);
        scrollTo(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        // the rows sit just outside the content: revealed by scrolling
        header.layout(0, -rowHeight, right - left, 0);
        // The footer starts at the layout's height, so a positive scrollY of rowHeight shows
        // exactly the footer.
        footer.layout(0, height, right - left, height + rowHeight);
        // Any child that is not one of the two rows becomes the content; with several such
        // children, the last in child order wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pullMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - startY;
                // When canScrollVertically(-1) is false, the content is at its top, so a downward
                // drag can only be a pull.
                if (dy > touchSlop && headerRefreshListener != null && !content.canScrollVertically(-1)) {
                    pullMode = HEADER;
                    headerText.setText(R.string.view_pull_to_refresh);
                } else if (dy < -touchSlop && footerRefreshListener != null && !content.canScrollVertically(1)) {
                    pullMode = FOOTER;
                    footerText.setText(R.string.view_pull_up_to_load);
                }
                break;
        }
        // Returning true takes the rest of the gesture from the content and sends it to
        // onTouchEvent.
        return pullMode != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullMode == NONE) {
            // Reached when no child took the touch; running the intercept test here lets a pull
            // start over empty space, and claiming ACTION_DOWN keeps the following events coming.
            return onInterceptTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        // Halving the finger distance makes the pull resist: with rowHeight 60, a 130 px drag down
        // gives pull 65, which passes 60 and shows the release text.
        int pull = (int) ((event.getY() - startY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullMode == HEADER) {
                    pull = Math.max(pull, 0);
                    headerText.setText(pull >= rowHeight ? R.string.view_release_to_refresh : R.string.view_pull_to_refresh);
                } else {
                    pull = Math.min(pull, 0);
                    footerText.setText(-pull >= rowHeight ? R.string.view_release_to_load : R.string.view_pull_up_to_load);
                }
                // A header pull gives a negative scroll, which moves the children down and shows
                // the header laid out above y 0; a footer pull gives a positive scroll.
                scrollTo(0, -pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a lift, not a cancel, counts as a release, and only with the scroll at
                // least a row's height; anything less springs back.
                boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(getScrollY()) >= rowHeight;
                int mode = pullMode;
                pullMode = NONE;
                if (!release) {
                    scrollTo(0, 0);
                } else if (mode == HEADER) {
                    refreshing = true;
                    // Keeps the header fully in view while the listener works; it stays until
                    // onHeaderRefreshComplete.
                    scrollTo(0, -rowHeight);
                    headerText.setText(R.string.view_refreshing);
                    header.findViewById(R.id.view_refresh_progress).setVisibility(View.VISIBLE);
                    headerRefreshListener.onHeaderRefresh(this);
                } else {
                    refreshing = true;
                    scrollTo(0, rowHeight);
                    footerText.setText(R.string.view_loading);
                    footer.findViewById(R.id.view_refresh_progress).setVisibility(View.VISIBLE);
                    footerRefreshListener.onFooterRefresh(this);
                }
                break;
        }
        return true;
    }
}
