/*
 * Switches the scene-mode screen between the template texts (switch on) and the cover picker
 * (switch off) each time the slide switch changes.
 */
package com.dratavik.hhmusic.activity;

import android.view.View;

import com.dratavik.hhmusic.view.SlideButton;

/** The scene mode's "big word" switch: on shows the template texts, off the cover picker. */
class BigWordStateListener implements SlideButton.OnButtonStateChangeListener {
	private final SoundDiary activity;

	BigWordStateListener(SoundDiary activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonStateChange(boolean state) {
		activity.viewPager.setVisibility(state ? View.VISIBLE : View.GONE);
		// The back arrow shows only when the switch is on and the pager is past page 0, because
		// there is nothing before the first page.
		activity.beforeImage.setVisibility(state && activity.viewPager.getCurrentItem() > 0 ? View.VISIBLE : View.GONE);
		activity.nextImage.setVisibility(state ? View.VISIBLE : View.GONE);
		activity.addPhotoIcon.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
		activity.addPhotoImage.setClickable(!state);
		activity.addPhotoImage.setEnabled(!state);
	}
}
