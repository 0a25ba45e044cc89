/*
 * Binds the shared clear-button watcher to the register screen's nickname clear button.
 */
package com.dratavik.hhmusic.activity;

/**
 * 昵称输入监听
 */
class NicknameTextWatcher extends ClearButtonWatcher {
	NicknameTextWatcher(RegisterSetPasswordActivity activity) {
		super(activity.nicknameClearView);
	}
}
