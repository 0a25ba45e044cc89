package com.dratavik.hhmusic.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.net.AccountRequester;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.AppManager;

public class RegisterSetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backView;

	EditText nicknameEditText;
	private String nickname;
	ImageView nicknameClearView;
	EditText passwordEditText;
	private String password;
	ImageView passwordClearView;
	EditText repeatPasswordEditText;
	private String repeatPassword;
	ImageView repeatPasswordClearView;
	private ImageButton finishButton;
	private String phone;
	private LinearLayout nicknameLayout;
	private LinearLayout passwordLayout;
	private LinearLayout repeatPasswordLayout;
	private Animation shakeAnimation;
	private AccountRequester accountRequester;

	private void findViews() {
		backView = (ImageView) findViewById(R.id.register_password_topbackbar_back_iv);
		nicknameEditText = (EditText) findViewById(R.id.register_nickname_et);
		nicknameClearView = (ImageView) findViewById(R.id.register_nickname_clear_iv);
		passwordEditText = (EditText) findViewById(R.id.register_password_et);
		passwordClearView = (ImageView) findViewById(R.id.register_password_clear_iv);
		repeatPasswordEditText = (EditText) findViewById(R.id.register_repeatPsw_et);
		repeatPasswordClearView = (ImageView) findViewById(R.id.register_repeatPsw_clear_iv);
		finishButton = (ImageButton) findViewById(R.id.register_finish_ib);
		nicknameLayout = (LinearLayout) findViewById(R.id.register_nickname_ll);
		passwordLayout = (LinearLayout) findViewById(R.id.register_password_ll);
		repeatPasswordLayout = (LinearLayout) findViewById(R.id.register_repeatPsw_ll);
		backView.setOnClickListener(this);
		nicknameClearView.setOnClickListener(this);
		passwordClearView.setOnClickListener(this);
		repeatPasswordClearView.setOnClickListener(this);

		// Called at the end of findViews, so the watchers attach only after every EditText has
		// been looked up.
		addTextWatchers();
	}

	private void addTextWatchers() {
		nicknameEditText.addTextChangedListener(new NicknameTextWatcher(this));
		passwordEditText.addTextChangedListener(new PasswordTextWatcher(this));
		repeatPasswordEditText
				.addTextChangedListener(new RepeatPasswordTextWatcher(this));
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_register_password);
		findViews();
		// 加载抖动动画效果
		shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.register_shake_anim);
		// Read after findViews; null if the activity was started without the extra, and passed
		// unchanged to register.
		phone = getIntent().getStringExtra("phone");
	}
	
	@Override
	public void initData() {
        accountRequester = new AccountRequester(this, this);		
	}

	@Override
	public void handleResult(String tag, Object obj) {
		super.handleResult(tag, obj);
		// Dismissed before the tag check, so the dialog opened by finishRegister closes for any
		// result.
		dismissLoadingDialog();

		if ("finishRegister".equals(tag)) {
			Log.i("RegisterSetPasswordActivity", "obj==" + obj);
			PersonBean person = (PersonBean) obj;
			if (person != null) {
				// The id is turned into text by appending "", so 42 becomes "42". All five keys
				// are written only for a non-null person.
				PrefUtils.putString("userid", person.getId() + "");
				PrefUtils.putString("usernickname", person.getUsername());
				PrefUtils.putString("userphoto", person.getAvator());
				PrefUtils.putString("usertoken", person.getToken());
				PrefUtils.putString("isHHAccound", person.getRegType());
				Log.i("RegisterSetPasswordActivity", "person-id=="+person.getId()); 
				Log.i("RegisterSetPasswordActivity", "person_nickname=="+person.getUsername()); 
				Log.i("RegisterSetPasswordActivity", "person_avator=="+person.getAvator());
				// The session is cleared only when a person came back, but HotActivity below opens
				// in either case.
				AppManager.getInstance().clearSingSession();
			}
			dismissLoadingDialog();
			openActivity(HotActivity.class);
		}
	}
	
	@Override
	public void setupViews() {
	}
	
	@Override
	public void bindListeners() {
	}

	public void finishRegister(View view) {
		// All three fields are trimmed first, so spaces around a password count toward neither its
		// length nor the match.
		nickname = nicknameEditText.getText().toString().trim();
		password = passwordEditText.getText().toString().trim();
		repeatPassword = repeatPasswordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
		    nicknameLayout.startAnimation(shakeAnimation);
			showToast("昵称不能为空");
			return;
		}
		// Length counts the trimmed text: "12345" is rejected and "123456" passes.
		if (TextUtils.isEmpty(password) || (password.length() < 6)) {
			passwordLayout.startAnimation(shakeAnimation);
			showToast("请输入6位以上的密码");
			return;
		}

		// Compared after the length check, so a short password is reported as too short even when
		// both fields match.
		if (!password.equals(repeatPassword)) {
			showToast("两次输入密码不一致");
			return;
		}
		// The loading dialog shows only once every check has passed; handleResult closes it.
		showLoading();
		accountRequester.register(phone, password, nickname, "finishRegister");
		Log.i("RegisterSetPasswordActivity",
				"phone,password,nickname===10000000000,******,"
						+ nickname);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the activity; each clear icon empties its own field and hides itself.
		switch (v.getId()) {
		case R.id.register_password_topbackbar_back_iv:
			finish();
			break;
		case R.id.register_nickname_clear_iv:
			nicknameEditText.setText("");
			nicknameClearView.setVisibility(View.GONE);
			break;
		case R.id.register_password_clear_iv:
			passwordEditText.setText("");
			passwordClearView.setVisibility(View.GONE);
			break;
		case R.id.register_repeatPsw_clear_iv:
			repeatPasswordEditText.setText("");
			repeatPasswordClearView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

}
