package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.RefreshUtils;

/** Pull-to-refresh of a category's sounds: the first page replaces the list. */
class SoundEffectSecondRefreshListener implements RefreshUtils.OnRefreshListener {
	private final SoundEffectSecondActivity activity;

	SoundEffectSecondRefreshListener(SoundEffectSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.isFirstLoad = true;
		activity.refreshData();
	}
}
