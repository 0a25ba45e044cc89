/*
 * Shows the repeated-password field's clear button only while that field holds text.
 */
package com.dratavik.hhmusic.activity;

/**
 * 重复新密码输入监听
 */
class AgainPwdWatcher extends ClearButtonWatcher {
	AgainPwdWatcher(ChangePasswordActivity activity) {
		super(activity.clearAgainPwdButton);
	}
}
