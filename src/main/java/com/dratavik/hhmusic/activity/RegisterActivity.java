package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.net.AccountRequester;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * countdownSeconds and counting are shared with countdownHandler; while counting is true, both
	 * send methods refuse a new request.
	 */
	int countdownSeconds = 60;
	boolean counting = false;
	EditText phoneEditText;
	private String phoneNumber;
	ImageView phoneClearView;
	private ImageButton sendCaptchaButton;
	EditText captchaEditText;
	private String captcha;
	ImageView captchaClearView;
	private ImageButton enterButton;
	private ImageButton sendAgainButton;
	private ImageView backView;
	private TextView titleView;
	private LinearLayout phoneLayout;
	private LinearLayout captchaLayout;
	private String msgId;
	private String forgetPswExtra;
	private String forRegisterExtra;
	private TextView headNameView;
	/**
	 * Passed to requestCaptcha: "1" when the forgetPsw extra is absent, "2" when it is present.
	 */
	private String captchaType = "1";
	//抖动动画效果
	private Animation shakeAnimation;
	private AccountRequester accountRequester;
	
	//检测手机号
	private static boolean isValidPhone(String inputStr) {
		Pattern pattern = Pattern
				.compile("^1(3[0-9]|5[0-35-9]|8[0-9])\\d{8}$");
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	private void findViews() {
		backView = (ImageView) findViewById(R.id.register_topbackbar_back_iv);
		titleView = (TextView) findViewById(R.id.register_topbackbar_headname_tv);
		phoneLayout = (LinearLayout) findViewById(R.id.register_phone_num_ll);
		captchaLayout = (LinearLayout) findViewById(R.id.register_captcha_ll);
		phoneEditText = (EditText) findViewById(R.id.register_phone_number_et);
		phoneClearView = (ImageView) findViewById(R.id.register_phone_clear_iv);
		sendCaptchaButton = (ImageButton) findViewById(R.id.register_send_captcha_ib);
		captchaEditText = (EditText) findViewById(R.id.register_captcha_et);
		captchaClearView = (ImageView) findViewById(R.id.register_captcha_clear_iv);
		enterButton = (ImageButton) findViewById(R.id.register_enter_ib);
		sendAgainButton = (ImageButton) findViewById(R.id.register_send_again_ib);
		headNameView = (TextView) findViewById(R.id.register_topbackbar_headname_tv);
		backView.setOnClickListener(this);
		phoneClearView.setOnClickListener(this);
		captchaClearView.setOnClickListener(this);

		updateTitle();
		addTextWatchers();
	}

	private void updateTitle() {
		// forgetPsw is tested first, so if both extras are set the recovery title wins; with
		// neither set, the layout's own title stays.
		if ("forgetPsw".equals(forgetPswExtra)) {
			headNameView.setText("找回密码");
		} else if ("forRegister".equals(forRegisterExtra)) {
			headNameView.setText("手机号注册");
		}
	}

	private void addTextWatchers() {
		phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
		captchaEditText.addTextChangedListener(new CaptchaTextWatcher(this));
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_register);
		forgetPswExtra = getIntent().getStringExtra("forgetPsw");
		forRegisterExtra = getIntent().getStringExtra("forRegister");
		if (forgetPswExtra == null) {
			captchaType = "1";
		} else {
			captchaType = "2";
		}
		Log.i("RegisterActivity", "forgetPsw|forRegister===" + forgetPswExtra
				+ "|" + forRegisterExtra);
		//加载抖动动画效果
		shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.register_shake_anim);
		Log.i("RegisterActivity", "type==" + captchaType);
		findViews();
		
	}
	
	@Override
	public void initData() {
		// Passes this activity twice; results come back through handleResult, keyed by the tag
		// given with each request.
		accountRequester = new AccountRequester(this, this);
	}

	@Override
	public void handleResult(String tag, Object obj) {
		super.handleResult(tag, obj);

		if ("getCaptcha".equals(tag)) {
			// Kept for enterRegister; until a getCaptcha result arrives it stays null and is sent
			// as null.
			msgId = (String) obj;
			Log.i("RegisterActivity", "msgID===" + msgId);
			showToast("验证码发送成功，请注意查收。");
		}
		if ("verifyCode".equals(tag)) {
			String rtnMsg = (String) obj;
			Log.i("RegisterActivity", "result===" + rtnMsg);
			// Same precedence as updateTitle; with neither extra set, a verified code opens no
			// screen.
			if ("forgetPsw".equals(forgetPswExtra)) {
				// 找回密码
				Intent intent = new Intent(RegisterActivity.this,
						ChangePasswordActivity.class);
				intent.putExtra("phone", phoneNumber);
				startActivity(intent);
			} else if ("forRegister".equals(forRegisterExtra)) {
				// 手机号注册
				Intent intent = new Intent(RegisterActivity.this,
						RegisterSetPasswordActivity.class);
				intent.putExtra("phone", phoneNumber);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void setupViews() {
	}
	
	@Override
	public void bindListeners() {
	}

	public void enterRegister(View view) {
		// The captcha is checked before the phone, and here the phone is only tested for
		// emptiness, not against isValidPhone.
		captcha = captchaEditText.getText().toString().trim();
		if (TextUtils.isEmpty(captcha)) {
			captchaLayout.startAnimation(shakeAnimation);
			showToast("验证码不能为空");
			return;
		}
		phoneNumber = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneLayout.startAnimation(shakeAnimation);
			showToast("电话号码不能为空");
			return;
		}
		Log.i("RegisterActivity", "captcha===" + captcha);
		accountRequester.verifyCaptcha(msgId, phoneNumber, captcha, "verifyCode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_topbackbar_back_iv:
			finish();
			break;
		case R.id.register_phone_clear_iv:
			phoneEditText.setText("");
			phoneClearView.setVisibility(View.GONE);
			break;
		case R.id.register_captcha_clear_iv:
			captchaEditText.setText("");
			captchaClearView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void sendCaptcha(View view) {
		phoneNumber = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneLayout.startAnimation(shakeAnimation);
			showToast("电话号码不能为空");
			return;
		}
		if (!isValidPhone(phoneNumber)) {
			phoneLayout.startAnimation(shakeAnimation);
			showToast("请输入正确格式的手机号码");
			return;
		}
		// counting is checked after the format checks, so a malformed number is still reported
		// during the wait.
		if (counting) {
			showToast("请在1分钟之后，再次发送验证码。");
			return;
		}
		accountRequester.requestCaptcha(phoneNumber, captchaType, "getCaptcha");
		// Posted right after the request, without waiting for its result: message what 1,
		// delivered after 1000 ms.
		countdownHandler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Same steps as sendCaptcha, sharing the counting guard and captchaType.
	 */
	public void sendCaptchaAgain(View view) {
		phoneNumber = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
		    phoneLayout.startAnimation(shakeAnimation);
			showToast("电话号码不能为空");
			return;
		}
		if (!isValidPhone(phoneNumber)) {
		    phoneLayout.startAnimation(shakeAnimation);
			showToast("请输入正确格式的手机号码");
			return;
		}
		if (counting) {
			showToast("请在1分钟之后，再次发送验证码。");
			return;
		}
		accountRequester.requestCaptcha(phoneNumber, captchaType, "getCaptcha");
		countdownHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * Field initializers run at construction, so the handler exists before any send method can
	 * post to it.
	 */
	final Handler countdownHandler = new CaptchaHandler(this);
	
}
