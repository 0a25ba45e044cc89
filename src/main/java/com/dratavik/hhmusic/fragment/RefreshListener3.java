package com.dratavik.hhmusic.fragment;

/** Pull to refresh of my messages. */
class RefreshListener3 extends PageRefreshAction {

	RefreshListener3(PersonalCenterNewsFragment fragment) {
		super(fragment);
	}
}
