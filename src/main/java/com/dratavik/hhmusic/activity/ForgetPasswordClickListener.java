/*
 * Opens RegisterActivity from the login screen with the extra "forgetPsw" set;
 * RegisterClickListener opens the same screen with "forRegister" instead.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;

/**
 * 忘记密码的点击事件
 *
 */
class ForgetPasswordClickListener implements View.OnClickListener {
	final LoginActivity activity;

	ForgetPasswordClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("forgetPsw", "forgetPsw");
		activity.startActivity(intent);
	}
}
