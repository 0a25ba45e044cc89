package com.dratavik.hhmusic.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/** The back button of a full-page fragment: back to where it was opened from. */
class BackPressListener implements View.OnClickListener {
	private final Fragment fragment;

	BackPressListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().onBackPressed();
	}
}
