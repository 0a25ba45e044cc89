package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/**
 * Load-more of a list screen: the sound note square appends its next page; the older
 * accompaniment list asks for the page at the next offset.
 */
class LoadMoreListener implements RefreshLayout.OnLoadListener {
	private final SoundNoteSquare activity;
	private final ChooseAccompanySecondLevelActivity accompanyList;

	LoadMoreListener(SoundNoteSquare activity) {
		this.activity = activity;
		this.accompanyList = null;
	}

	LoadMoreListener(ChooseAccompanySecondLevelActivity activity) {
		this.activity = null;
		this.accompanyList = activity;
	}

	@Override
	public void onLoad() {
		if (accompanyList != null) {
			accompanyList.offset += accompanyList.pageSize;
			accompanyList.presenter.requestAccList(String.valueOf(accompanyList.offset),
					String.valueOf(accompanyList.pageSize), accompanyList.hid, accompanyList.type, "acclist", 3);
			return;
		}
		activity.page++;
		activity.noteRequest.requestSquareList(String.valueOf(activity.page), String.valueOf(activity.pageSize),
				"loadmore");
	}
}
