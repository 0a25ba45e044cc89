package com.dratavik.hhmusic.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Warns as soon as the diary's title passes the length that submitting allows. */
class TitleTextWatcher implements TextWatcher {
	private final SoundDiary activity;

	TitleTextWatcher(SoundDiary activity) {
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
		if (SoundDiary.countChars(s.toString().trim()) > 20) {
			activity.showToast("标题不能超过10个字");
		}
	}
}
