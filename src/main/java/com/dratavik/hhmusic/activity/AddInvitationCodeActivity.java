/*
 * Accepts an invitation code, checks its length and sends it with RequestManager under the request
 * name "addInvitationCode". The server's reply is shown as a toast.
 */
package com.dratavik.hhmusic.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.StatusBarUtils;

public class AddInvitationCodeActivity extends BaseActivity implements View.OnClickListener{

	private EditText codeEt;
	private TextView confirmTv;
	private String inviteCode;
	private RequestManager apiClient; // requestManager实例
	private ImageView backArrow;

	@Override
	public void initView() {
		
		// 透明状态栏
		StatusBarUtils.setTranslucentContentView(this,R.layout.activity_add_invitation_code,R.id.add_invitation_code_status_bar_tv);
		backArrow = findView(R.id.add_invitation_code_back_arrow);
		codeEt = findView(R.id.add_invitation_code_et);
		confirmTv = findView(R.id.add_invitation_code_confirm);
	}

	@Override
	public void initData() {
		apiClient = new RequestManager(this, this);
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void initListener() {
		backArrow.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_invitation_code_back_arrow:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.add_invitation_code_confirm:
			inviteCode = codeEt.getText().toString().trim();
			// The text is trimmed and getText().toString() never returns null, so the empty check
			// is the one that matters. Only lengths 6 and 10 are sent: an 8-character code shows
			// the length toast and no request goes out.
			if (inviteCode == null || inviteCode.equals("")) {
				showToast("邀请码不能为空");
			} else if (inviteCode.length() == 10 || inviteCode.length() == 6) {
				apiClient.addInvitationCode(inviteCode, "addInvitationCode");
			} else {
				showToast("邀请码的长度为6位或10位");
			}
			
			break;
		}
	}
	
	@Override
	public void onResult(String requestName, Object object) {
		super.onResult(requestName, object);
		// Every successful result is cast to String and shown, whatever its request name.
		showToast((String)object);
	}

}
