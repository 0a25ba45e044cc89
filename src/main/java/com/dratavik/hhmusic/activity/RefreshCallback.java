package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Pull-to-refresh of the sound note square: the first page replaces the list. */
class RefreshCallback implements RefreshLayout.OnRefreshListener {
	private final SoundNoteSquare activity;

	RefreshCallback(SoundNoteSquare activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.firstLoad = true;
		activity.refreshSquare();
	}
}
