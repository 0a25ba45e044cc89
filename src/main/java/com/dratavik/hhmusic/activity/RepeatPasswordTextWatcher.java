/*
 * Ties the repeat-password field's watcher to the screen's clear view, which must already exist.
 */
package com.dratavik.hhmusic.activity;

/**
 * 重复密码输入监听
 */
class RepeatPasswordTextWatcher extends ClearButtonWatcher {
	RepeatPasswordTextWatcher(RegisterSetPasswordActivity activity) {
		super(activity.repeatPasswordClearView);
	}
}
