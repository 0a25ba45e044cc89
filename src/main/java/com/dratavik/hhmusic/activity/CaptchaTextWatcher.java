/*
 * Shows the captcha field's clear button only while that field holds text.
 */
package com.dratavik.hhmusic.activity;

/**
 * 验证码输入监听
 */
class CaptchaTextWatcher extends ClearButtonWatcher {
	CaptchaTextWatcher(RegisterActivity activity) {
		super(activity.captchaClearView);
	}
}
