package com.dratavik.hhmusic.fragment;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Pull to refresh of a paged list fragment: its first page again, from offset 0. */
class PageRefreshAction implements RefreshLayout.OnRefreshListener {
	final BaseFragment fragment;

	PageRefreshAction(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.firstPage = true;
		fragment.offset = 0;
		fragment.loadData(0, fragment.pageSize);
	}
}
