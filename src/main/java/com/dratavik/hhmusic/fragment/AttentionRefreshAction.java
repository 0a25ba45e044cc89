package com.dratavik.hhmusic.fragment;

/** Pull to refresh of my following. */
class AttentionRefreshAction extends PageRefreshAction {

	AttentionRefreshAction(PersonalCenterAttentionFragment fragment) {
		super(fragment);
	}
}
