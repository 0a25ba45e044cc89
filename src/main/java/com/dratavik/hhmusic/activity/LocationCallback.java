package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.location.LocationHelper;

/** Once the location service is on, "+" on my songs opens the recording's first step. */
class LocationCallback implements LocationHelper.OnOpenLocationServiceListener {
	private final BaseActivity activity;

	LocationCallback(MyCenterSongLyricCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void locationOpened() {
		activity.openActivity(RecordQuestionActivity.class);
	}
}
