package com.dratavik.hhmusic.fragment;

/** Load more of my collected works. */
class CollectLoadMoreListener extends PageLoadListener {

	CollectLoadMoreListener(PersonalCenterCollectFragment fragment) {
		super(fragment, fragment.refreshLayout);
	}
}
