package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.location.LocationHelper;

/** Once the location service is on, the square's "sing" tab opens the recording's first step. */
class LocationCallback implements LocationHelper.OnOpenLocationServiceListener {
	private final SoundNoteSquare activity;

	LocationCallback(SoundNoteSquare activity) {
		this.activity = activity;
	}

	@Override
	public void locationOpened() {
		activity.openActivity(RecordQuestionActivity.class);
		activity.resetFriendsTab();
	}
}
