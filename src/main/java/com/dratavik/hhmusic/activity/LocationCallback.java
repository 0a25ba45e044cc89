package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.location.LocationHelper;

/**
 * Once the location service is on, the recording's first step opens: from the square's "sing" tab
 * (which then shows its tabs as before), or from "+" on my songs.
 */
class LocationCallback implements LocationHelper.OnOpenLocationServiceListener {
	private final BaseActivity activity;

	LocationCallback(SoundNoteSquare activity) {
		this.activity = activity;
	}

	LocationCallback(MyCenterSongLyricCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void locationOpened() {
		activity.openActivity(RecordQuestionActivity.class);
		if (activity instanceof SoundNoteSquare) {
			((SoundNoteSquare) activity).resetFriendsTab();
		}
	}
}
