package com.dratavik.hhmusic.fragment;

/** Pull to refresh of another user's photos: the first 18 again. */
class PhotosRefreshAction extends PageRefreshAction {
	private final OtherPersonalCenterPhotosFragment photos;

	PhotosRefreshAction(OtherPersonalCenterPhotosFragment fragment) {
		super(fragment);
		photos = fragment;
	}

	@Override
	public void onRefresh() {
		photos.firstPage = true;
		photos.albumOffset = 0;
		photos.loadData(0, photos.albumPageSize);
	}
}
