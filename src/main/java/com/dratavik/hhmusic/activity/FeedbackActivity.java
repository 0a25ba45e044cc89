/*
 * Collects feedback text and a contact phone number, requires both to be non-blank after trimming,
 * and sends them through AccountRequester under the tag "feedback". A successful reply shows a
 * toast and closes the screen.
 */
package com.dratavik.hhmusic.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.AccountRequester;

/**
 * 反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private EditText contentEdit, phoneEdit;
	private ImageButton submitButton;
	
	private AccountRequester requestClient;
	private void findViews() {
		backButton = (ImageView) findViewById(R.id.feedback_topbackbar_back_iv);
		contentEdit = (EditText) findViewById(R.id.feedback_et);
		phoneEdit = (EditText) findViewById(R.id.feedback_phone_et);
		submitButton = (ImageButton) findViewById(R.id.feedback_submit_ib);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.sliding_feedback);
		findViews();
	}

	@Override
	public void loadData() {
		requestClient = new AccountRequester(this, this);
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		super.onDataLoaded(tag, data);

		// Other tags are ignored, so the screen stays open until the feedback reply arrives.
		if("feedback".equals(tag)){
			showToast("反馈成功");
			finish();
		}
	}

	@Override
	public void initState() {
	}

	@Override
	public void setListeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_topbackbar_back_iv:
			finish();
			break;
		case R.id.feedback_submit_ib:
			String content = contentEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			// Content is checked before the phone, so with both fields empty only the content
			// toast appears and nothing is sent.
			if (TextUtils.isEmpty(content)) {
				showToast("意见反馈还没写喔！");
			} else {
				if (TextUtils.isEmpty(phone)) {
					showToast("请留下您的联系方式！");
				} else {
					requestClient.sendFeedback(content, phone, "feedback");
				}
			}
			break;

		default:
			break;
		}
	}
}
