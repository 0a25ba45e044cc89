package com.dratavik.hhmusic.listview;

/** The lyric page's name for PullRefreshAndLoadMoreListView.OnLoadMoreListener. */
public interface LoadMoreListener extends PullRefreshAndLoadMoreListView.OnLoadMoreListener {
}
