/*
 * Checks the login form before asking the requester to log in. Both fields are trimmed, so input
 * made only of spaces counts as empty. The phone is checked first: an empty one shakes its field,
 * shows a toast and returns before the password is looked at. login runs only when both are
 * non-empty, with the tag "login".
 */
package com.dratavik.hhmusic.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * 登录的点击事件
 * 
 */
class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneInput.getText().toString().trim();
        String password = activity.passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            activity.phoneInput.startAnimation(activity.shakeAnimation);
            activity.showToast("\u8bf7\u8f93\u5165\u8d26\u53f7");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            activity.passwordInput.startAnimation(activity.shakeAnimation);
            activity.showToast("\u8bf7\u8f93\u5165\u5bc6\u7801");
            return;
        }

        activity.requester.login(phone, password, "login");
    }
}
