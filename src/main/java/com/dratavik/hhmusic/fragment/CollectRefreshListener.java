package com.dratavik.hhmusic.fragment;

/** Pull to refresh of a works tab. */
class CollectRefreshListener extends PageRefreshAction {

	CollectRefreshListener(MyCenterSongLryicCollectFragment fragment) {
		super(fragment);
	}
}
