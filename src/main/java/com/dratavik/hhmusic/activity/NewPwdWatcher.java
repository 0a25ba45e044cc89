/*
 * Binds the shared clear-button watcher to the change-password screen's new-password clear button.
 */
package com.dratavik.hhmusic.activity;

/**
 * 新密码输入监听
 */
class NewPwdWatcher extends ClearButtonWatcher {
	NewPwdWatcher(ChangePasswordActivity activity) {
		super(activity.clearNewPwdButton);
	}
}
