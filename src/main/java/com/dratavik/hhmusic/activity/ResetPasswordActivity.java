/*
 * Changes the user's password. resetPsw checks the three fields in order and stops at the first
 * problem, with a toast and a shake of the field at fault. Only when all checks pass does it send
 * resetPassword. A "ResetPwd" success closes this screen and the settings screen. Lengths are
 * measured with getCharWidthLength.
 */
package com.dratavik.hhmusic.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.StatusBarUtils;

/**
 * 重置密码页面
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private RequestManager netRequest;
    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of queueing
     * behind it.
     */
    private Toast toast;
    private Animation shakeAnim;

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    public void initView() {
        StatusBarUtils.setContentView(this, R.layout.activity_reset_password, R.id.resetpsw_status_bar_height_tv);
        findViewById(R.id.resetpsw_topbackbar_back_iv).setOnClickListener(this);
        oldPwdEdit = (EditText) findViewById(R.id.old_password_et);
        newPwdEdit = (EditText) findViewById(R.id.new_password_et);
        confirmPwdEdit = (EditText) findViewById(R.id.new_password_again_et);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.register_shake_anim);

    }

    @Override
    public void initData() {
        netRequest = new RequestManager(this, this);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Inputs are trimmed before checking and sending, so surrounding spaces are neither counted
     * nor sent. For example, "abc" has width 3 and fails, eight ASCII characters pass, and four
     * non-ASCII characters count as 8 and pass.
     */
    public void resetPsw(View view) {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入当前密码");
            oldPwdEdit.startAnimation(shakeAnim);
        } else if (TextUtils.isEmpty(newPwd) || getCharWidthLength(newPwd) < 6 || getCharWidthLength(newPwd) > 20) {
            showToast("密码长度6-20个字符");
            newPwdEdit.startAnimation(shakeAnim);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请重复输入新密码");
            confirmPwdEdit.startAnimation(shakeAnim);
        } else if (!newPwd.equals(confirmPwd)) {
            showToast("两次输入的新密码不一致");
            newPwdEdit.startAnimation(shakeAnim);
            confirmPwdEdit.startAnimation(shakeAnim);
        } else {
            showLoading();
            netRequest.resetPassword(oldPwd, newPwd, confirmPwd, "ResetPwd");
        }
    }

    @Override
    public void onSuccess(String url, Object resultObj) {
        super.onSuccess(url, resultObj);
        // Only the "ResetPwd" reply closes the two screens, and the keyboard is hidden afterwards.
        if ("ResetPwd".equals(url)) {
            toast("修改成功");
            AppManager.getInstance().finishActivities("ResetPasswordActivity", "SettingActivity");
            hideSoftInput(ResetPasswordActivity.this);
        }
    }

    @Override
    public void onFailure(String url, Object resultObj) {
        super.onFailure(url, resultObj);
        // Closing the loading view leaves the form ready for another try.
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetpsw_topbackbar_back_iv:
                finish();
                AppManager.getInstance().removeCurrentActivity();
                hideSoftInput(ResetPasswordActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the toast from the application context on first use; after that it only swaps the
     * text.
     */
    public void showToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 获得字符串的字符长度，每个非ASCII字符计为2个字符
     */
    public static int getCharWidthLength(String str) {
        // A null string gives 0.
        int valueLength = 0;
        if (str != null) {
            char[] chars = str.toCharArray();
            valueLength = 0;
            for (int i = 0; i < chars.length; i++) {
                // 获取一个字符
                char temp = chars[i];
                // 非ASCII字符多计一位
                valueLength++;
                if (!isAsciiChar(temp)) {
                    valueLength++;
                }
            }
        }
        return valueLength;
    }

    /**
     * A char is unsigned, so ch / 128 is 0 exactly for values 0 to 127. For example, 'A' (65)
     * gives 0 and 'é' (233) gives 1.
     */
    public static boolean isAsciiChar(char ch) {
        return ch / 128 == 0;
    }

}
