package com.dratavik.hhmusic.fragment;

/** Pull to refresh of my collected works. */
class CollectRefreshAction extends PageRefreshAction {

	CollectRefreshAction(PersonalCenterCollectFragment fragment) {
		super(fragment);
	}
}
