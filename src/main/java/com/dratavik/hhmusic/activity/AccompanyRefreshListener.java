package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Pull-to-refresh of the older accompaniment list: the first page again, replacing the rows. */
class AccompanyRefreshListener implements RefreshLayout.OnRefreshListener {
	final ChooseAccompanySecondLevelActivity activity;

	AccompanyRefreshListener(ChooseAccompanySecondLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.firstLoad = true;
		activity.reloadList();
	}
}
