/*
 * Keeps a clear button visible only while its input field holds text. Subclasses only choose which
 * button this applies to.
 */
package com.dratavik.hhmusic.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框监听：有内容时显示清除按钮，清空后隐藏。注册、设置密码、找回密码页的各个输入框监听都用它。
 */
class ClearButtonWatcher implements TextWatcher {
	private final View clearButton;

	ClearButtonWatcher(View clearButton) {
		this.clearButton = clearButton;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The button is set to GONE rather than INVISIBLE, so an empty field frees the button's
		// space in the layout.
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
