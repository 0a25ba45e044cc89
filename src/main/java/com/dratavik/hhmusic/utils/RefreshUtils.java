/*
 * Every public setup name ends in setup(), which wires the listener, marks the layout as
 * refreshing and posts the first onRefresh. startRefresh(layout) and refresh run the stored
 * listener directly. The header helpers add one non-clickable list header.
 */
package com.dratavik.hhmusic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/**
 * Sets up a screen's pull-to-refresh: its listener, pull distance and colour, and the first
 * refresh, which is posted so that it runs after the screen's init hooks have made its request
 * objects. A screen that calls setRefreshing(false) before then cancels that first refresh.
 */
public class RefreshUtils {

    /**
     * This is an empty sub-interface, so screens can implement the refresh callback under this
     * class's name. It adds no methods.
     */
    public interface OnRefreshListener extends RefreshLayout.OnRefreshListener {
    }

    /**
     * Adds onReload, which nothing in this class calls.
     */
    public interface RefreshCallback extends OnRefreshListener {
        void onReload();
    }

    public static void initRefreshLayout(Context context, RefreshLayout layout,
                                         RefreshLayout.OnRefreshListener listener, int distance, int... colors) {
        // The context argument is ignored here. The runnable is posted on a new main-looper
        // Handler, so when called on the main thread the first refresh still runs after the
        // current message finishes.
        setup(new Handler(Looper.getMainLooper()), layout, listener, distance, colors);
    }

    public static void setupRefreshLayout(Context context, RefreshLayout layout,
                                          RefreshLayout.OnRefreshListener listener, int distance, int... colors) {
        initRefreshLayout(context, layout, listener, distance, colors);
    }

    public static void setupRefreshLayout(Handler handler, RefreshLayout layout,
                                          RefreshLayout.OnRefreshListener listener, int distance, int... colors) {
        setup(handler, layout, listener, distance, colors);
    }

    public static void startRefresh(Handler handler, RefreshLayout layout,
                                    RefreshLayout.OnRefreshListener listener, int distance, int... colors) {
        setup(handler, layout, listener, distance, colors);
    }

    public static void setupRefreshLayoutWithHeader(Handler handler, RefreshLayout layout,
                                                    RefreshLayout.OnRefreshListener listener, int distance,
                                                    ListView listView, int headerLayout, int[] colors) {
        addHeaderView(listView.getContext(), listView, headerLayout);
        setup(handler, layout, listener, distance, colors);
    }

    /**
     * Each call posts its own first refresh, and each posted runnable checks isRefreshing
     * separately when it runs.
     */
    public static void setup(Handler handler, final RefreshLayout layout,
                             final RefreshLayout.OnRefreshListener listener, int distance, int... colors) {
        layout.setOnRefreshListener(listener);
        layout.setDistanceToTriggerSync(distance);
        // The colors are colour resource ids, not ARGB values, because they go to
        // setColorSchemeResources.
        layout.setColorSchemeResources(colors);
        // Refreshing is set before posting, so the posted check passes by default. For example, a
        // screen that shows cached data and calls setRefreshing(false) in its init hook turns the
        // posted run into a no-op.
        layout.setRefreshing(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (layout.isRefreshing()) {
                    listener.onRefresh();
                }
            }
        });
    }

    /** Shows the refresh indicator and refreshes now, with the listener given at setup. */
    public static void startRefresh(RefreshLayout layout) {
        // Unlike setup, this calls onRefresh synchronously on the caller's thread. With no
        // listener set, it only shows the indicator.
        layout.setRefreshing(true);
        if (layout.getOnRefreshListener() != null) {
            layout.getOnRefreshListener().onRefresh();
        }
    }

    public static void refresh(RefreshLayout layout) {
        startRefresh(layout);
    }

    public static void addHeaderView(Context context, ListView listView, int headerLayout) {
        // Inflating with the list as parent but not attaching gives the header list layout params.
        // Null data and isSelectable false make it unclickable, but it still shifts item positions
        // reported to click listeners by one.
        listView.addHeaderView(LayoutInflater.from(context).inflate(headerLayout, listView, false), null, false);
    }

    public static void addListHeader(Context context, ListView listView, int headerLayout) {
        addHeaderView(context, listView, headerLayout);
    }

    public static void addHeader(Context context, ListView listView, int headerLayout) {
        addHeaderView(context, listView, headerLayout);
    }
}
