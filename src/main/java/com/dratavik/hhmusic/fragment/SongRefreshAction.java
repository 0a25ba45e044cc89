package com.dratavik.hhmusic.fragment;

/** Pull to refresh of another user's songs. */
class SongRefreshAction extends PageRefreshAction {

	SongRefreshAction(OtherPersonalCenterSongFragment fragment) {
		super(fragment);
	}
}
