package com.dratavik.hhmusic.fragment;

/** The back button of another user's fans. */
class FansBackClickListener extends BackPressListener {

	FansBackClickListener(OtherPersonalCenterFansFragment fragment) {
		super(fragment);
	}
}
