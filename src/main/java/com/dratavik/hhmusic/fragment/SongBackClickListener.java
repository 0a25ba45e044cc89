package com.dratavik.hhmusic.fragment;

/** The back button of another user's songs. */
class SongBackClickListener extends BackPressListener {

	SongBackClickListener(OtherPersonalCenterSongFragment fragment) {
		super(fragment);
	}
}
