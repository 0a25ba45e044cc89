package com.dratavik.hhmusic.fragment;

/** Pull to refresh of another user's fans. */
class FansRefreshAction extends PageRefreshAction {

	FansRefreshAction(OtherPersonalCenterFansFragment fragment) {
		super(fragment);
	}
}
