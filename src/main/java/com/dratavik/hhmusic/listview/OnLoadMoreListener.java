package com.dratavik.hhmusic.listview;

/** The song page's name for PullRefreshAndLoadMoreListView.OnLoadMoreListener. */
public interface OnLoadMoreListener extends PullRefreshAndLoadMoreListView.OnLoadMoreListener {
}
