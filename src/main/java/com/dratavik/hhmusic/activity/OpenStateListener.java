package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.SlideButton;

/**
 * The sound diary's "open" switch. The post carries no public flag (a diary is posted public and
 * made private or public later from the timeline), so the switch's state is not kept.
 */
class OpenStateListener implements SlideButton.OnButtonStateChangeListener {
	private final SoundDiary activity;

	OpenStateListener(SoundDiary activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonStateChange(boolean state) {
	}
}
