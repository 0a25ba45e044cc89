/*
 * Lets the user set a new password for the phone number passed in the "phone" extra: both fields
 * are validated, then AccountRequester sends the change under the tag "updatePwd". A successful
 * reply finishes every screen registered with AppManager and opens the login screen. Each clear
 * icon empties its field and hides itself.
 */
package com.dratavik.hhmusic.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.AccountRequester;
import com.dratavik.hhmusic.utils.AppManager;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private LinearLayout newPwdLayout;
	private LinearLayout againPwdLayout;
	EditText newPwdEdit;
	ImageView clearNewPwdButton;
	EditText againPwdEdit;
	ImageView clearAgainPwdButton;
	private String newPwd, againPwd;
	private Animation shakeAnim;
	private AccountRequester userRequest;
	private String phone;

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.change_password_topbackbar_back_iv);
		newPwdLayout = (LinearLayout) findViewById(R.id.change_password_ll);
		newPwdEdit = (EditText) findViewById(R.id.change_password_et);
		clearNewPwdButton = (ImageView) findViewById(R.id.change_password_clear_iv);
		againPwdLayout = (LinearLayout) findViewById(R.id.change_password_again_ll);
		againPwdEdit = (EditText) findViewById(R.id.change_password_again_et);
		clearAgainPwdButton = (ImageView) findViewById(R.id.change_password_again_clear_iv);

		backButton.setOnClickListener(this);
		clearNewPwdButton.setOnClickListener(this);
		clearAgainPwdButton.setOnClickListener(this);
		
		bindTextWatchers();
	}

	@Override
	public void initView() {
		// 修改密码页面
		setContentView(R.layout.activity_change_password);

		phone = getIntent().getStringExtra("phone");
		shakeAnim = AnimationUtils.loadAnimation(this,R.anim.register_shake_anim);

		findViews();

	}

	@Override
	public void loadData() {
		// The requester reports back to this screen, whose onDataLoaded handles the "updatePwd"
		// reply.
		userRequest = new AccountRequester(this, this);
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		super.onDataLoaded(tag, data);
		if ("updatePwd".equals(tag)) {
			// All tracked screens are finished before login opens, so login is the only screen
			// started afterwards.
			AppManager.getInstance().finishAllActivities();
			openActivity(LoginActivity.class);
		}
	}
	
	@Override
	public void initState() {
	}

	@Override
	public void setListeners() {

	}

	/**
	 * Both inputs are trimmed, so spaces alone count as empty. Checks run in order: an empty new
	 * password shakes its row, an empty repeat shakes the second row, and differing values such as
	 * "abc" and "abd" shake both rows; only two equal non-empty values are sent.
	 */
	public void changePsw(View v) {
		newPwd = newPwdEdit.getText().toString().trim();
		againPwd = againPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd)) {
			newPwdLayout.startAnimation(shakeAnim);
			showToast("密码不能为空");
		} else {
			if (TextUtils.isEmpty(againPwd)) {
				againPwdLayout.startAnimation(shakeAnim);
				showToast("请重复密码");
			} else {
				if (newPwd.equals(againPwd)) {
					userRequest.updatePassword(phone, newPwd, "updatePwd");
				} else {
					newPwdLayout.startAnimation(shakeAnim);
					againPwdLayout.startAnimation(shakeAnim);
					showToast("两次密码不一致");
				}
			}
		}
	}

	/**
	 * 绑定输入框监听器，监听输入情况，并作出相应处理
	 */
	private void bindTextWatchers() {
		newPwdEdit.addTextChangedListener(new NewPwdWatcher(this));
		
		againPwdEdit.addTextChangedListener(new AgainPwdWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_topbackbar_back_iv:
			finish();
			break;
		case R.id.change_password_clear_iv:
			newPwdEdit.setText("");
			// The icon is hidden as soon as the field is emptied, since there is nothing left to
			// clear.
			clearNewPwdButton.setVisibility(View.GONE);
			break;
		case R.id.change_password_again_clear_iv:
			againPwdEdit.setText("");
			clearAgainPwdButton.setVisibility(View.GONE);
		}
	}
}
