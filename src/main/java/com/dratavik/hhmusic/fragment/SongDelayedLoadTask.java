package com.dratavik.hhmusic.fragment;

/** Ends the loading row of another user's songs. */
class SongDelayedLoadTask extends LoadingEndTask {

	SongDelayedLoadTask(OtherPersonalCenterSongFragment fragment) {
		super(fragment.refreshLayout);
	}
}
