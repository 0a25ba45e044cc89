package com.dratavik.hhmusic.fragment;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Load more of a paged list fragment: the next page, and the loading row ends a while later. */
class PageLoadListener implements RefreshLayout.OnLoadListener {
	private final BaseFragment fragment;
	private final RefreshLayout refreshLayout;

	PageLoadListener(BaseFragment fragment, RefreshLayout refreshLayout) {
		this.fragment = fragment;
		this.refreshLayout = refreshLayout;
	}

	@Override
	public void onLoad() {
		fragment.onLoad();
		refreshLayout.postDelayed(new LoadingEndTask(refreshLayout), 1500);
	}
}
