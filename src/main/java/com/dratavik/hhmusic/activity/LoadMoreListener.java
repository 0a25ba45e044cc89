package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Load-more of the sound note square: the next page is appended. */
class LoadMoreListener implements RefreshLayout.OnLoadListener {
	private final SoundNoteSquare activity;

	LoadMoreListener(SoundNoteSquare activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		activity.page++;
		activity.noteRequest.requestSquareList(String.valueOf(activity.page), String.valueOf(activity.pageSize),
				"loadmore");
	}
}
