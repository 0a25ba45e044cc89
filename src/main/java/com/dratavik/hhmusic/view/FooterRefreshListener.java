package com.dratavik.hhmusic.view;

/** Told when a PullToRefreshView's footer is pulled up and released. */
public interface FooterRefreshListener {
    void onFooterRefresh(PullToRefreshView view);
}
