package com.dratavik.hhmusic.fragment;

/** Ends the loading row of another user's photos. */
class PhotosDelayedLoadTask extends LoadingEndTask {

	PhotosDelayedLoadTask(OtherPersonalCenterPhotosFragment fragment) {
		super(fragment.refreshLayout);
	}
}
