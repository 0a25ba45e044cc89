/*
 * The footer row is built once and wrapped in a LinearLayout added as a non-selectable footer.
 * setResult changes the footer's text, spinner and visibility, and also the state onScroll checks.
 * onScroll fires only on the change from hidden to visible, so resting at the bottom does not fire
 * again.
 */
package com.dratavik.hhmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;

/**
 * ListView with a load-more footer whose state the screen sets. When the last row comes into view
 * it tells its OnLastItemVisibleListener, unless a load is running or nothing more is left.
 */
public class DistanceListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * FOOTER_GONE and FOOTER_VISIABLE only change visibility. They still become the current state,
     * and neither of them blocks onLoadMore.
     */
    public enum FooterState {
        /** more can be loaded */
        HAS_MORE,
        /** a page is loading */
        LOADING,
        /** everything is loaded */
        NO_MORE,
        /** hides the footer */
        FOOTER_GONE,
        /** shows the footer */
        FOOTER_VISIABLE
    }

    public interface OnLastItemVisibleListener {
        void onLoadMore();
    }

    private final View footer;
    private final View footerProgress;
    private final TextView footerText;
    private FooterState state = FooterState.HAS_MORE;
    /**
     * Records whether the last row was visible at the previous scroll callback, so onScroll can
     * react only to the hidden-to-visible change.
     */
    private boolean lastItemVisible;
    private OnLastItemVisibleListener lastItemVisibleListener;

    public DistanceListView(Context context) {
        this(context, null);
    }

    public DistanceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the row sits in a LinearLayout, so the screens give it LinearLayout params (its height)
        LinearLayout footerBox = new LinearLayout(context);
        footer = LayoutInflater.from(context).inflate(R.layout.view_refresh_row, footerBox, false);
        footerBox.addView(footer);
        footerProgress = footer.findViewById(R.id.view_refresh_progress);
        footerText = (TextView) footer.findViewById(R.id.view_refresh_text);
        // The footer has no data and cannot be selected. It still counts in totalItemCount and
        // getFooterViewsCount, which onScroll relies on.
        addFooterView(footerBox, null, false);
        setResult(FooterState.HAS_MORE);
        // The list listens to its own scrolling, so a screen that calls setOnScrollListener
        // replaces this listener and load-more stops.
        setOnScrollListener(this);
    }

    public View getFooter() {
        return footer;
    }

    public void setOnLastItemVisiableListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void setResult(FooterState state) {
        this.state = state;
        switch (state) {
            case FOOTER_GONE:
                // Returns early, leaving the text and spinner as they were, so a later
                // FOOTER_VISIABLE shows the last text again.
                footer.setVisibility(View.GONE);
                return;
            case FOOTER_VISIABLE:
                footer.setVisibility(View.VISIBLE);
                return;
            case HAS_MORE:
                footerText.setText(R.string.view_pull_up_to_load);
                break;
            case LOADING:
                footerText.setText(R.string.view_loading);
                break;
            case NO_MORE:
                footerText.setText(R.string.view_no_more);
                break;
        }
        // The spinner is shown only while LOADING; the three text states always make the footer
        // visible again.
        footerProgress.setVisibility(state == FooterState.LOADING ? View.VISIBLE : View.GONE);
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // At least one real row beyond headers and footers is needed, so a list holding only the
        // footer never asks to load. For example, 1 header, 1 footer and 10 rows give a total of
        // 12, and first 5 plus visible 7 reaches 12.
        boolean visible = totalItemCount > getFooterViewsCount() + getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (visible && !lastItemVisible && lastItemVisibleListener != null
                && state != FooterState.LOADING && state != FooterState.NO_MORE) {
            lastItemVisibleListener.onLoadMore();
        }
        // Updated on every call, even when the listener was skipped. A request skipped during
        // LOADING is therefore not retried while the last row stays in view.
        lastItemVisible = visible;
    }
}
