package com.dratavik.hhmusic.fragment;

/** Pull to refresh of another user's sound diaries. */
class DiaryRefreshAction extends PageRefreshAction {

	DiaryRefreshAction(OtherPersonCenterDiaryFragment fragment) {
		super(fragment);
	}
}
