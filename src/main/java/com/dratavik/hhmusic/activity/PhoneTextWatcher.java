/*
 * Binds the shared clear-button watcher to the register screen's phone-number clear button.
 */
package com.dratavik.hhmusic.activity;

/**
 * 手机号输入监听
 */
class PhoneTextWatcher extends ClearButtonWatcher {
	PhoneTextWatcher(RegisterActivity activity) {
		super(activity.phoneClearView);
	}
}
