package com.dratavik.hhmusic.fragment;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Ends a list's loading row, so that the next load can start. */
class LoadingEndTask implements Runnable {
	private final RefreshLayout refreshLayout;

	LoadingEndTask(RefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	@Override
	public void run() {
		refreshLayout.setLoading(false);
	}
}
