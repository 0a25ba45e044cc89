package com.dratavik.hhmusic.fragment;

/** Pull to refresh of my messages. */
class NewsRefreshAction extends PageRefreshAction {

	NewsRefreshAction(PersonalCenterNewsFragment fragment) {
		super(fragment);
	}
}
