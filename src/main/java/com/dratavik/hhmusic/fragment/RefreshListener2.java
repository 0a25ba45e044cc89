package com.dratavik.hhmusic.fragment;

/** Pull to refresh of my collected works. */
class RefreshListener2 extends PageRefreshAction {

	RefreshListener2(PersonalCenterCollectFragment fragment) {
		super(fragment);
	}
}
