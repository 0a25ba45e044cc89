package com.dratavik.hhmusic.fragment;

/** The back button of another user's lyrics. */
class LyricBackClickListener extends BackPressListener {

	LyricBackClickListener(OtherPersonalCenterLyricFragment fragment) {
		super(fragment);
	}
}
