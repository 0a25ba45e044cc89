package com.dratavik.hhmusic.fragment;

/** Pull to refresh of another user's lyrics. */
class LyricRefreshAction extends PageRefreshAction {

	LyricRefreshAction(OtherPersonalCenterLyricFragment fragment) {
		super(fragment);
	}
}
