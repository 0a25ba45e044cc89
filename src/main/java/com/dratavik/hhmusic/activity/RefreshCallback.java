package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/**
 * Pull-to-refresh (also the first load) of its host: the comment list or the sound note square,
 * each asking for its first page again, which replaces the list.
 */
class RefreshCallback implements RefreshLayout.OnRefreshListener {
	final CommentActivity activity;
	private final SoundNoteSquare square;

	RefreshCallback(CommentActivity activity) {
		this.activity = activity;
		this.square = null;
	}

	RefreshCallback(SoundNoteSquare square) {
		this.activity = null;
		this.square = square;
	}

	@Override
	public void onRefresh() {
		if (square != null) {
			square.firstLoad = true;
			square.refreshSquare();
			return;
		}
		activity.isRefreshing = true;
		activity.offset = 0;
		activity.loadComments(0, activity.limit);
	}
}
