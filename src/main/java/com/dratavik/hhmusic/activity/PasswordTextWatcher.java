/*
 * Binds the shared clear-button watcher to the register screen's password clear button.
 */
package com.dratavik.hhmusic.activity;

/**
 * 密码输入监听
 */
class PasswordTextWatcher extends ClearButtonWatcher {
	PasswordTextWatcher(RegisterSetPasswordActivity activity) {
		super(activity.passwordClearView);
	}
}
