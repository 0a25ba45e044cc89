package com.dratavik.hhmusic.view;

/** Told when a PullToRefreshView's header is pulled down and released. */
public interface HeaderRefreshListener {
    void onHeaderRefresh(PullToRefreshView view);
}
