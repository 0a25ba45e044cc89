package com.dratavik.hhmusic.fragment;

/** Ends the loading row of another user's sound diaries. */
class DiaryDelayedLoadTask extends LoadingEndTask {

	DiaryDelayedLoadTask(OtherPersonCenterDiaryFragment fragment) {
		super(fragment.refreshLayout);
	}
}
