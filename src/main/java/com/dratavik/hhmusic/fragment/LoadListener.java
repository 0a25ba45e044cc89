package com.dratavik.hhmusic.fragment;

/** Load more of my collected works. */
class LoadListener extends PageLoadListener {

	LoadListener(PersonalCenterCollectFragment fragment) {
		super(fragment, fragment.refreshLayout);
	}
}
