package com.dratavik.hhmusic.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;

/**
 * Pull-to-refresh layout with load-more at the end of its list. The list is the first AbsListView
 * inside it. Pulling the list down from its top past the trigger distance starts a refresh
 * (OnRefreshListener.onRefresh, once, until setRefreshing(false)). Pulling up while the list's
 * last row is shown starts a load (OnLoadListener, once, with a footer row, until setLoading(false)).
 */
public class RefreshLayout extends FrameLayout implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Load-more callback. The screens override it under the names of different versions: onLoad,
     * onLoadMore or finishLoadMore. The layout calls onLoad, and each default passes on to the next
     * name, so whichever one an implementor overrides is the one that runs.
     */
    public interface OnLoadListener {
        default void onLoad() {
            onLoadMore();
        }

        default void onLoadMore() {
            finishLoadMore();
        }

        default void finishLoadMore() {
        }
    }

    private final int touchSlop;
    private final int headerHeight;
    private final View header;
    private final View headerProgress;
    private final TextView headerText;
    private final View footer;
    private int distanceToTriggerSync;

    private AbsListView listView;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private boolean refreshing;
    private boolean loading;
    private boolean dragging;
    private float dragStartY;
    private float pullOffset;
    /** Touch positions of the current gesture, for telling a pull-up */
    private float yDown;
    private float yLast;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = getResources().getDimensionPixelSize(R.dimen.view_refresh_height);
        distanceToTriggerSync = headerHeight;
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.view_refresh_row, this, false);
        headerProgress = header.findViewById(R.id.view_refresh_progress);
        headerText = (TextView) header.findViewById(R.id.view_refresh_text);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        footer = inflater.inflate(R.layout.view_refresh_row, null, false);
        footer.findViewById(R.id.view_refresh_progress).setVisibility(View.VISIBLE);
        ((TextView) footer.findViewById(R.id.view_refresh_text)).setText(R.string.view_loading);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public OnLoadListener getOnLoadLitenner() {
        return onLoadListener;
    }

    /** How far (px) the list must be pulled down to refresh */
    public void setDistanceToTriggerSync(int distance) {
        distanceToTriggerSync = distance;
    }

    /** Colours the refresh indicator with the first colour given */
    public void setColorSchemeResources(int... colorResIds) {
        headerText.setTextColor(getResources().getColor(colorResIds[0]));
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the refresh indicator; does not call the refresh listener */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            headerText.setText(R.string.view_refreshing);
            headerProgress.setVisibility(View.VISIBLE);
            showPull(headerHeight);
        } else {
            headerProgress.setVisibility(View.GONE);
            showPull(0);
        }
    }

    public boolean getLoading() {
        return loading;
    }

    /** Shows or hides the loading row at the end of the list; false lets the next load start */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (listView instanceof ListView) {
            if (loading) {
                ((ListView) listView).addFooterView(footer, null, false);
            } else {
                ((ListView) listView).removeFooterView(footer);
            }
        }
        if (!loading) {
            yDown = 0;
            yLast = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listView == null) {
            listView = findList(this);
            if (listView != null) {
                listView.setOnScrollListener(this);
            }
        }
    }

    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                yLast = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    load();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (trackPull(event)) {
            if (action == MotionEvent.ACTION_MOVE) {
                pullOffset = Math.max(0, (event.getY() - dragStartY) / 2);
                headerText.setText(pullOffset >= distanceToTriggerSync
                        ? R.string.view_release_to_refresh : R.string.view_pull_to_refresh);
                showPull(pullOffset);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                if (action == MotionEvent.ACTION_UP && pullOffset >= distanceToTriggerSync) {
                    setRefreshing(true);
                    onRefreshListener.onRefresh();
                } else {
                    showPull(0);
                }
            }
        }
        return true;
    }

    /** Follows a gesture; true once it has become a pull-down of the list's top */
    private boolean trackPull(MotionEvent event) {
        if (refreshing || onRefreshListener == null || listView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragging = false;
                pullOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - dragStartY > touchSlop
                        && !listView.canScrollVertically(-1)) {
                    dragging = true;
                    dragStartY = event.getY();
                }
                break;
        }
        return dragging;
    }

    private void showPull(float offset) {
        header.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        if (listView != null) {
            listView.setTranslationY(offset);
        }
    }

    private boolean canLoad() {
        return onLoadListener != null && !loading && !refreshing && isBottom()
                && yDown - yLast >= touchSlop;
    }

    private boolean isBottom() {
        return listView != null && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    private void load() {
        setLoading(true);
        onLoadListener.onLoad();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoad()) {
            load();
        }
    }
}
