package com.dratavik.hhmusic.fragment;

/** Load more of another user's lyrics. */
class LyricLoadMoreListener extends PageLoadListener {

	LyricLoadMoreListener(OtherPersonalCenterLyricFragment fragment) {
		super(fragment, fragment.refreshLayout);
	}
}
