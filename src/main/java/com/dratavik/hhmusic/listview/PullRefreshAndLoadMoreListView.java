package com.dratavik.hhmusic.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;

/**
 * ListView with a pull-to-refresh header at position 0 and a load-more footer. Pulling the top of
 * the list down past the header's height refreshes; scrolling to the last row loads more. Both end
 * when the adapter reports new data (or a new adapter is set); completeLoadMore ends a load that
 * brought nothing.
 */
public class PullRefreshAndLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final int rowHeight;
    private final View header;
    private final View headerProgress;
    private final TextView headerText;
    private final View footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    private float startY;
    private int scrollState = SCROLL_STATE_IDLE;
    private ListAdapter observedAdapter;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            completeRefresh();
            completeLoadMore();
        }
    };

    public PullRefreshAndLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = getResources().getDimensionPixelSize(R.dimen.view_refresh_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        // ListView measures a row of height 0 at its natural height: each row wraps its content, whose height is set
        header = inflater.inflate(R.layout.view_refresh_row, new FrameLayout(context));
        headerProgress = header.findViewById(R.id.view_refresh_progress);
        headerText = (TextView) header.findViewById(R.id.view_refresh_text);
        footer = inflater.inflate(R.layout.view_refresh_row, new FrameLayout(context));
        footer.findViewById(R.id.view_refresh_progress).setVisibility(View.VISIBLE);
        ((TextView) footer.findViewById(R.id.view_refresh_text)).setText(R.string.view_loading);
        setRowHeight(header, 0);
        setRowHeight(footer, 0);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        completeRefresh();
        completeLoadMore();
    }

    /** Ends the current load-more and hides its footer */
    public void completeLoadMore() {
        loadingMore = false;
        setRowHeight(footer, 0);
    }

    /** Same as completeLoadMore (the name the detail pages use) */
    public void onLoadMoreComplete() {
        completeLoadMore();
    }

    private void completeRefresh() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        setRowHeight(header, 0);
    }

    private static void setRowHeight(View row, int height) {
        View content = ((android.view.ViewGroup) row).getChildAt(0);
        android.view.ViewGroup.LayoutParams params = content.getLayoutParams();
        params.height = height;
        content.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || onRefreshListener == null) {
                    break;
                }
                // a header of no height is left out of the layout: the list is at its top while row 1 shows whole
                if (!pulling && (getFirstVisiblePosition() > 1
                        || getChildCount() > 0 && getChildAt(0).getTop() < getPaddingTop())) {
                    // the pull counts from where the list reached its top
                    startY = event.getY();
                    break;
                }
                int pull = (int) ((event.getY() - startY) / 2);
                if (pull > 0) {
                    pulling = true;
                    headerText.setText(pull >= rowHeight
                            ? R.string.view_release_to_refresh : R.string.view_pull_to_refresh);
                    setRowHeight(header, pull);
                    return true;
                }
                if (pulling) {
                    pulling = false;
                    setRowHeight(header, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && ((View) headerText.getParent()).getLayoutParams().height >= rowHeight) {
                        refreshing = true;
                        headerText.setText(R.string.view_refreshing);
                        headerProgress.setVisibility(View.VISIBLE);
                        setRowHeight(header, rowHeight);
                        onRefreshListener.onRefresh();
                    } else {
                        setRowHeight(header, 0);
                    }
                    // ListView saw no move of the pull: it is told the gesture was cancelled, not a tap
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener != null && !loadingMore && !refreshing && scrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            setRowHeight(footer, rowHeight);
            onLoadMoreListener.onLoadMore();
        }
    }
}
