package com.dratavik.hhmusic.fragment;

/** Pull to refresh of my following. */
class RefreshListener extends PageRefreshAction {

	RefreshListener(PersonalCenterAttentionFragment fragment) {
		super(fragment);
	}
}
