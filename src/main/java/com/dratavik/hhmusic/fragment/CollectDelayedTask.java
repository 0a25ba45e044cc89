package com.dratavik.hhmusic.fragment;

/** Ends the loading row of a works tab. */
class CollectDelayedTask extends LoadingEndTask {

	CollectDelayedTask(MyCenterSongLryicCollectFragment fragment) {
		super(fragment.refreshLayout);
	}
}
