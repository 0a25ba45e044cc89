/*
 * Signs the user in through AccountRequester. On a "login" result, it finishes every activity
 * tracked by AppManager, saves the returned profile and token with PrefUtils, then opens
 * HotActivity. Button clicks are handled by separate listener classes built with this activity,
 * and errors are shown as toasts.
 */
package com.dratavik.hhmusic.activity;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.request.AccountRequester;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.AppManager;

public class LoginActivity extends BaseActivity {
	EditText phoneInput, passwordInput;
	Button loginButton;
	private Button forgotPasswordButton, registerButton;
	Animation shakeAnimation;

	AccountRequester requester;

	@Override
	public void init() {
		setContentView(R.layout.activity_login);

		loginButton = (Button) findViewById(R.id.login_login_btn);
		forgotPasswordButton = (Button) findViewById(R.id.login_mima_btn);
		registerButton = (Button) findViewById(R.id.login__btn_register);
		phoneInput = (EditText) findViewById(R.id.login_import_phone_et);
		passwordInput = (EditText) findViewById(R.id.login_import_mima_et);
		shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.register_shake_anim);

	}

	@Override
	public void onError(String requestType, Object error) {
		// Concatenating with "" means a null error shows the text "null".
		showToast("" + error);
	}

	@Override
	public void initData() {
		requester = new AccountRequester(this, this);
	}

	@Override
	public void initOther() {

	}

	@Override
	public void onDataLoaded(String requestType, Object result) {
		super.onDataLoaded(requestType, result);
		if ("login".equals(requestType)) {
			Log.v("tag", "login_object:====" + result);
			// Tracked screens are finished before the session is stored, so earlier screens
			// tracked by AppManager do not remain behind HotActivity.
			AppManager.getInstance().finishAll();

			PersonBean bean = (PersonBean) result;
			// The numeric id becomes a string through + "" because only putString is used to store
			// it.
			PrefUtils.putString("userid", bean.getId() + "");
			PrefUtils.putString("usernickname", bean.getUsername());
			PrefUtils.putString("userphoto", bean.getAvator());
			PrefUtils.putString("usertoken", bean.getToken());
			PrefUtils.putString("isHHAccound", bean.getRegType());

			openActivity(HotActivity.class);

		}

	}

	@Override
	public void initListener() {
		loginButton.setOnClickListener(new LoginClickListener(this));
		forgotPasswordButton
				.setOnClickListener(new ForgetPasswordClickListener(this));

		registerButton.setOnClickListener(new RegisterClickListener(this));
	}

	@Override
	public void onRequestFailed(String requestType, Object error) {
		super.onRequestFailed(requestType, error);
		// Besides the base handling, the loading dialog is dismissed so that a failed request does
		// not leave it on screen.
		dismissLoadingDialog();
	}

}
