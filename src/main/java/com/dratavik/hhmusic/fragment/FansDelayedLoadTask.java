package com.dratavik.hhmusic.fragment;

/** Ends the loading row of another user's fans. */
class FansDelayedLoadTask extends LoadingEndTask {

	FansDelayedLoadTask(OtherPersonalCenterFansFragment fragment) {
		super(fragment.refreshLayout);
	}
}
