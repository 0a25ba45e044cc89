package com.dratavik.hhmusic.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Marks the circle beside the pin code field while a pin code is entered. */
class PinCodeWatcher implements TextWatcher {

	final HuiYuanHuoDongActivity activity;

	PinCodeWatcher(HuiYuanHuoDongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.circleIv.setSelected(s.length() > 0);
	}
}
