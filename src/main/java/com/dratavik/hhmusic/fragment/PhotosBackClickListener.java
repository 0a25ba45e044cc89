package com.dratavik.hhmusic.fragment;

/** The back button of another user's photos. */
class PhotosBackClickListener extends BackPressListener {

	PhotosBackClickListener(OtherPersonalCenterPhotosFragment fragment) {
		super(fragment);
	}
}
