package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Pull-to-refresh of the older accompaniment list: the first page again, replacing the rows. */
class RefreshListener implements RefreshLayout.OnRefreshListener {
	final ChooseAccompanySecondLevelActivity activity;

	RefreshListener(ChooseAccompanySecondLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.firstLoad = true;
		activity.reloadList();
	}
}
