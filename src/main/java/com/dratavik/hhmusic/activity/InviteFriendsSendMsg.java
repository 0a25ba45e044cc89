/*
 * Lets the user write an invitation and send it either as a text message to phone numbers or as a
 * server invitation to user ids, depending on which extras the starting intent carries. The send
 * button reads those extras in onClick, and an empty message falls back to a fixed default text.
 * Text messages go through the system messaging app via sendSms. User-id invitations go through
 * AccountRequester, and the server's reply, tagged "usersID_list", is shown as a toast in
 * onDataLoaded.
 */
package com.dratavik.hhmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.request.AccountRequester;

import java.util.ArrayList;

public class InviteFriendsSendMsg extends BaseActivity implements
		OnClickListener {
	private TextView titleView;

	private ImageView backButton;
	private ImageView sendButton;
	private EditText messageInput;
	private String phoneNumber;

	private AccountRequester requester;
	private String phoneNumberList;
	private String usersIdResult;

	private void findViews() {
		backButton = (ImageView) this.findViewById(R.id.topbackbar_back_iv);
		titleView = (TextView) this.findViewById(R.id.topbackbar_headname_tv);
		messageInput = (EditText) findViewById(R.id.invite_friends_sendmsg_et);
		sendButton = (ImageView) findViewById(R.id.invite_friends_sendmsg_send);

		titleView.setText("邀请好友");
		titleView.setTextColor(Color.parseColor("#ffffff"));
		titleView.setTextSize(23);

		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_invite_friends_sendmsg);
		findViews();
	}

	/**
	 * Opens the messaging app with the recipients and body filled in rather than sending directly;
	 * onClick passes the comma-joined number list as phoneNumber.
	 */
	public void sendSms(Context context, String phoneNumber, String body) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + phoneNumber));
		sendIntent.putExtra("sms_body", body);
		context.startActivity(sendIntent);
	}

	@Override
	public void initData() {
		requester = new AccountRequester(this, this);
	}

	@Override
	public void onDataLoaded(String requestType, Object result) {
		super.onDataLoaded(requestType, result);
		if ("usersID_list".equals(requestType)) {
			// The string the server returned is shown unchanged.
			usersIdResult = (String) result;
			Toast.makeText(this, usersIdResult, Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initOther() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbackbar_back_iv:
			this.finish();
			break;
		case R.id.invite_friends_sendmsg_send:
			String msg = messageInput.getText().toString().trim();
			Intent intent = getIntent();

			ArrayList<String> phoneNumbers = intent.getStringArrayListExtra("phoneNumberList");
			// A fromPhoneNumber value of 1 selects the text-message path; otherwise a fromUsersID
			// value of 2 selects the server path, and any other combination does nothing.
			int fromPhoneNumber = intent.getIntExtra("fromPhoneNumber", 0);

			ArrayList<String> userIds = intent.getStringArrayListExtra("usersID_list");
			int fromUsers = intent.getIntExtra("fromUsersID", 0);

			if (fromPhoneNumber == 1) {
				// start a fresh recipient list on every send
				phoneNumberList = null;
				// Joins the numbers with commas and no trailing comma: ["111", "222", "333"] gives
				// "111,222,333", and a single number gives just "111".
				for (int i = 0; i < phoneNumbers.size(); i++) {
					phoneNumber = phoneNumbers.get(i);
					if (i == phoneNumbers.size() - 1) {
						if (phoneNumberList == null) {
							phoneNumberList = phoneNumber;
						} else {
							phoneNumberList = (phoneNumberList + phoneNumber);

						}

					} else {
						if (phoneNumberList == null) {

							phoneNumberList = (phoneNumber + ",");
						} else {
							phoneNumberList = (phoneNumberList + phoneNumber + ",");

						}

					}

				}
				if (!TextUtils.isEmpty(msg)) {
					sendSms(this, phoneNumberList, msg);
				} else {
					String default_msg = "我正在使用哼哼音乐创作歌曲，你也来试试吧：http://music-app.example/pins/";
					sendSms(this, phoneNumberList, default_msg);
				}

			} else {
				if (fromUsers == 2) {
					if (!TextUtils.isEmpty(msg)) {
						requester.sendInvitation("userid", userIds, msg, "2", "usersID_list");
					} else {
						String default_msg = "我正在使用哼哼音乐创作歌曲，你也来试试吧：http://music-app.example/pins/";
						requester.sendInvitation("userid", userIds, default_msg, "2", "usersID_list");
					}
					// The screen closes right after the request is made, without waiting for
					// onDataLoaded.
					finish();
				}
			}
			break;
		default:
			break;
		}

	}
}
