/*
 * Signs the user in, either with an account and password or through a ShareSDK platform (Sina
 * Weibo, QQ or WeChat). The password path checks both fields, sets isLoggingIn and calls
 * RequestManager.login. The third-party path goes through authorize; the platform callbacks fill
 * loginType, userId, userName, gender and userIcon, then post message 4 to the handler, which runs
 * oauthLogin. Both requests come back to onResult, keyed by request name ("login" or "oauth"),
 * which stores the returned PersonBean fields with PrefUtils and closes screens. onRequestFailed
 * and a back press during a request clear isLoggingIn.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.http.ApiTask;
import com.dratavik.hhmusic.utils.AppInstallUtils;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.LogUtils;
import com.dratavik.hhmusic.utils.NetworkUtils;
import com.dratavik.hhmusic.utils.PrefUtils;

import java.util.HashMap;

public class AccountActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

	private RequestManager apiClient; // requestManager实例
	EditText accountEdt, passwordEdt;
	LinearLayout accountClearButton, passwordClearButton;
	TextView loginTv;
	private Animation shakeAnim; // 抖动效果
	/**
	 * Sent as the first argument of loginByOauth. onComplete sets it by platform name, so it stays
	 * "0" until a platform has reported user info.
	 */
	String loginType = "0"; // 第三方登录类型：1新浪微博，2腾讯qq，3微信
	/**
	 * 第三方登录返回的用户信息
	 */
	String userId, userIcon, userName, gender;
	/**
	 * Only loginWithAccount sets this true. onResult handles a "login" response only while it is
	 * true, so a response that arrives after onBackPressed cancelled the request is ignored.
	 */
	private boolean isLoggingIn = false; // 记录是否在登录请求中

	@Override
	public void initView() {
		//透明状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_account);
		// 初始化界面控件
		accountEdt = findView(R.id.account_account_edt);
		passwordEdt = findView(R.id.account_password_edt);
		accountClearButton = findView(R.id.account_account_clear_button);
		passwordClearButton = findView(R.id.account_password_clear_button);
		loginTv = findView(R.id.account_login_tv);
		// 动画
		this.shakeAnim = AnimationUtils.loadAnimation(this,
                R.anim.register_shake_anim);
	}

	@Override
	public void initData() {
		// 初始化请求发送对象
		apiClient = new RequestManager(this, this);
	}

	@Override
	public void requestData() {
	}

	@Override
	public void initListener() {
		findViewById(R.id.account_qq_tv).setOnClickListener(this);
		findViewById(R.id.account_wx_tv).setOnClickListener(this);
		findViewById(R.id.account_wb_tv).setOnClickListener(this);
		findViewById(R.id.account_regist_tv).setOnClickListener(this);
		findViewById(R.id.account_forgot_password_tv).setOnClickListener(this);
		findViewById(R.id.account_login_tv).setOnClickListener(this);
		accountClearButton.setOnClickListener(this);
		passwordClearButton.setOnClickListener(this);

		// 账号输入
		accountEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the field holds text, e.g. one typed character
				// makes it visible and deleting it hides it again.
				accountClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(android.text.Editable s) {

			}
		});
		// 账号EditText焦点改变
		accountEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus also toggles the clear button: gaining focus shows it even when the field
				// is empty, and losing focus hides it even when the field has text.
				if (hasFocus) {
					accountClearButton.setVisibility(View.VISIBLE);
				} else {
					accountClearButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 点击软键盘上enter按钮
		passwordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is the action id the Enter key delivers. Returning true consumes every
				// editor action, not only this one.
				if (actionId == EditorInfo.IME_NULL) {
					loginWithAccount();
				}
				return true;
			}

		});
		// 密码输入
		passwordEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(android.text.Editable s) {

			}
		});
		// 密码EditText焦点改变
		passwordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					passwordClearButton.setVisibility(View.VISIBLE);
				} else {
					passwordClearButton.setVisibility(View.INVISIBLE);
				}

			}
		});
	}

	/**
	 * 第三方登录验证
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// Asks the platform for the current user's info. The outcome arrives as ACTION_USER_INFOR
		// in onComplete, onError or onCancel, which are registered on the line above.
		plat.showUser(null);
	}

	/**
	 * 第三方登录时获取到参数，去登录
	 */
	final void oauthLogin() {
		// Relies on onComplete having filled loginType, userId, userName, gender and userIcon.
		// That holds because onComplete sets them before it posts message 4.
		showProgressDialog("正在登录...", true);
		apiClient.loginByOauth(loginType, userId, userName, gender, userIcon, "oauth");
	}

	@Override
	public void onResult(String requestName, Object object) {
		super.onResult(requestName, object);
		// For the "oauth" result, finishAllActivities runs both before and after the profile is
		// saved. setResult is called between the two calls.
		if ("oauth".equals(requestName)) {
			Log.v("tag", "login_object:====" + object);
			AppManager.getInstance().finishAllActivities();
			//本地保存登录信息
			PersonBean personBean = (PersonBean) object;
			PrefUtils.putString("userid", personBean.getId() + "");
			PrefUtils.putString("usernickname", personBean.getUsername());
			PrefUtils.putString("userphoto", personBean.getAvator());
			PrefUtils.putString("usertoken", personBean.getToken());
			PrefUtils.putString("isHHAccound", personBean.getRegType());
			setResult(RESULT_OK);
			AppManager.getInstance().finishAllActivities();

		} else {
			// Any result whose name is not "oauth" ends here and resets isLoggingIn, even when it
			// is not the login response.
			if (isLoggingIn && "login".equals(requestName)) {
				// 处理登录账号密码

				Log.v("tag", "login_object:====" + object);
				AppManager.getInstance().finishActivities("LoginActivity", "AccountActivity");
				//本地保存登录信息
				PersonBean personBean = (PersonBean) object;
				PrefUtils.putString("userid", personBean.getId() + "");
				PrefUtils.putString("usernickname", personBean.getUsername());
				PrefUtils.putString("userphoto", personBean.getAvator());
				PrefUtils.putString("usertoken", personBean.getToken());
				// Only the password login stores userphone, taken from the trimmed account field.
				// The oauth path leaves it untouched.
				PrefUtils.putString("userphone", accountEdt.getText().toString().trim() + "");
				PrefUtils.putString("isHHAccound", personBean.getRegType());
				setResult(RESULT_OK);
				closeActivity(this);
			}
			isLoggingIn = false;
		}
	}

	@Override
	public void onRequestFailed(String requestName, Object object) {
		super.onRequestFailed(requestName, object);
		dismissProgressDialog();
		// Clearing the flag means a late "login" result for this request is no longer applied.
		isLoggingIn = false;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_account_clear_button:
			accountEdt.setText("");
			break;
		case R.id.account_password_clear_button:
			passwordEdt.setText("");
			break;
		case R.id.account_login_tv:// 登录
			loginWithAccount();
			break;
		case R.id.account_regist_tv:// 注册
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("forRegister", "forRegister");
			intent.putExtra("fromLogin", true);
			startActivity(intent);
			break;
		case R.id.account_forgot_password_tv:// 忘记密码
			intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("forgetPsw", "forgetPsw");
			startActivity(intent);
			break;
		case R.id.account_wx_tv:// 微信登录
			// WeChat requires its client package to be installed. Weibo and QQ instead require a
			// network connection before authorize is called.
			if (AppInstallUtils.isAppInstalled(AccountActivity.this, "com.tencent.mm")) {
				authorize(ShareSDK.getPlatform(Wechat.NAME));
			} else {
				showToast("尚未安装微信客户端");
			}
			break;
		case R.id.account_wb_tv:// 微博登录
			if (!NetworkUtils.isNetworkAvailable(AccountActivity.this)) {
				Toast.makeText(AccountActivity.this, "请检查网络连接!", Toast.LENGTH_SHORT).show();
			} else {
				authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			}
			break;
		case R.id.account_qq_tv:// QQ登录
			if (!NetworkUtils.isNetworkAvailable(AccountActivity.this)) {
				Toast.makeText(AccountActivity.this, "请检查网络连接!", Toast.LENGTH_SHORT).show();
			} else {
				authorize(ShareSDK.getPlatform(QQ.NAME));
			}
			break;
		}
	}

	/**
	 * 点击登录
	 */
	final void loginWithAccount() {
		String accountNum = accountEdt.getText().toString().trim();
		String password = passwordEdt.getText().toString().trim();
		// Both values are trimmed, so whitespace-only input counts as empty. The account is
		// checked first, so with both fields blank only the account field shakes.
		if (TextUtils.isEmpty(accountNum)) {
			accountEdt.startAnimation(shakeAnim);
			showToast("请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			passwordEdt.startAnimation(shakeAnim);
			showToast("请输入密码");
			return;
		}
		showProgressDialog("登录中..", true);
		// Set before the request goes out so that onResult accepts the matching "login" response.
		isLoggingIn = true;
		apiClient.login(accountNum, password, "login");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			Log.v("tag", platform.getName() + "");
			// Message 2 makes the handler show the cancellation toast.
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * The platform callbacks post codes here instead of touching the UI directly. Code 4 means
	 * user info was received and starts oauthLogin, 2 means the user cancelled, and 3 means the
	 * login failed.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取到用户信息
			case 4:
				oauthLogin();
				break;
			case 2:
				showToast("您取消了第三方登录");
				break;
			case 3:
				showToast("第三方登录失败");
				break;
			}
		}
	};

	/**
	 * 取消登录
	 */
	@Override
	public void onBackPressed() {
		// While a password login is pending, back does not leave the screen. It hides the dialog,
		// clears the flag and cancels the request. The cancel key is this activity's hashCode
		// joined to the login endpoint address.
		if (isLoggingIn) {
			dismissProgressDialog();
			isLoggingIn = false;
			ApiTask apiTask = new ApiTask(this, this, "login");
			apiTask.cancelRequest(hashCode() + "http://api.example/User/login");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = 4;
			Log.v("tag", platform.getName() + "");
			// Weibo's gender is mapped: "m" becomes "0" and any other value, including null,
			// becomes "1". WeChat and QQ pass the platform value through unchanged.
			if ("SinaWeibo".equals(platform.getName())) {
				loginType = "1";
				gender = platform.getDb().getUserGender();
				if ("m".equals(gender)) {
					gender = "0"; // 男
				} else {
					gender = "1"; // 女
				}
			} else if ("Wechat".equals(platform.getName())) {
				loginType = "3";
				gender = platform.getDb().getUserGender();
			} else if ("QQ".equals(platform.getName())) {
				loginType = "2";
				gender = platform.getDb().getUserGender();
				LogUtils.log("gender  " + gender);
			}
			// If the platform name matches none of the three branches, loginType and gender keep
			// whatever values they held before.
			userId = platform.getDb().getUserId();
			userIcon = platform.getDb().getUserIcon();
			userName = platform.getDb().getUserName();
			// Posted only after every field is set, so oauthLogin sees the complete profile.
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			Log.v("tag", platform.getName() + "");
			handler.sendEmptyMessage(3);
		}
		// The stack trace is printed for every action, but only ACTION_USER_INFOR triggers the
		// failure toast.
		t.printStackTrace();
	}
}
