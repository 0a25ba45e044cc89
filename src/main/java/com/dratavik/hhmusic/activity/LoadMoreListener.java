package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Load-more of the older accompaniment list: the next page, from the next offset. */
class LoadMoreListener implements RefreshLayout.OnLoadListener {
	final ChooseAccompanySecondLevelActivity activity;

	LoadMoreListener(ChooseAccompanySecondLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		activity.offset += activity.pageSize;
		activity.presenter.requestAccList(String.valueOf(activity.offset), String.valueOf(activity.pageSize),
				activity.hid, activity.type, "acclist", 3);
	}
}
