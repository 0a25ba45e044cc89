/*
 * Opens RegisterActivity from the login screen with the extra "forRegister" set;
 * ForgetPasswordClickListener opens the same screen with "forgetPsw".
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;

/**
 * 注册的点击事件
 *
 */
class RegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;

	RegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("forRegister", "forRegister");
		activity.startActivity(intent);
	}
}
