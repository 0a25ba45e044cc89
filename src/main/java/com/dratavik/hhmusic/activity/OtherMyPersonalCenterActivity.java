package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.SoundDiaryBean;
import com.dratavik.hhmusic.bean.UserDetailBean;
import com.dratavik.hhmusic.fragment.OtherPersonCenterDiaryFragment;
import com.dratavik.hhmusic.fragment.OtherPersonalCenterFansFragment;
import com.dratavik.hhmusic.fragment.OtherPersonalCenterLyricFragment;
import com.dratavik.hhmusic.fragment.OtherPersonalCenterPhotosFragment;
import com.dratavik.hhmusic.fragment.OtherPersonalCenterSongFragment;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's personal centre (the screen the code also calls FriendsActivity). Its user comes
 * as "userid" (a String, or an int from the friends list) or, from the singer rank, as
 * "friends_item_selectID" (int); "isAttention" ("1"/"0", or a boolean) says whether I follow them
 * until the server's details arrive. The header shows the user's details and counts; follow or
 * unfollow (then the relation lists are told to refresh by a local broadcast), a message to them
 * (ChatActivity with "userid" and "title"), and their songs, lyrics, fans, photos and sound
 * diaries, each a full page with its own back, added over the profile once the details (whose
 * counts the pages title themselves with) have arrived. The diaries are also held here, all of
 * them in the server's order (diaryList): the diary page opens one by its index in it.
 */
public class OtherMyPersonalCenterActivity extends BaseActivity implements View.OnClickListener {
	/** The local broadcast after a follow or unfollow: the lists of users load again. */
	public static final String ACTION_REFRESH_RELATIONLIST = "com.dratavik.hhmusic.action.ACTION_REFRUSH_RELATIONLIST_TASK";

	public String userId;
	public UserDetailBean userDetail;
	public List<SoundDiaryBean.DataEntity.ListEntity> diaryList = new ArrayList<SoundDiaryBean.DataEntity.ListEntity>();
	/** "1" when I follow this user. */
	String isAttention = "0";
	private RequestManager requester;

	@Override
	public void initView() {
		StatusBarUtils.setLayout(this, R.layout.activity_other_personal_center, R.id.other_center_status_tv);
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		Object id = extras.get("userid") != null ? extras.get("userid") : extras.get("friends_item_selectID");
		userId = id == null ? "" : String.valueOf(id);
		Object attention = extras.get("isAttention");
		if (attention instanceof Boolean) {
			isAttention = (Boolean) attention ? "1" : "0";
		} else if (attention != null) {
			isAttention = String.valueOf(attention);
		}
		if (userId.equals(PrefUtils.getString("userid", ""))) {
			findViewById(R.id.other_center_follow_tv).setVisibility(View.GONE);
			findViewById(R.id.other_center_chat_tv).setVisibility(View.GONE);
		}
		showAttention();
	}

	@Override
	public void initData() {
		requester = new RequestManager(this, this);
		requester.requestUserDetail(userId, "userDetail");
	}

	@Override
	public void setListeners() {
		for (int id : new int[]{R.id.other_center_back_tv, R.id.other_center_follow_tv, R.id.other_center_chat_tv,
				R.id.other_center_songs_ll, R.id.other_center_lyrics_ll, R.id.other_center_fans_ll,
				R.id.other_center_photos_ll, R.id.other_center_diaries_ll}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void showAttention() {
		TextView follow = (TextView) findViewById(R.id.other_center_follow_tv);
		boolean followed = "1".equals(isAttention);
		follow.setText(followed ? R.string.centre_followed : R.string.centre_follow);
		follow.setBackgroundResource(followed ? R.drawable.mycenter_followed_bg : R.drawable.mycenter_follow_bg);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		super.onDataLoaded(tag, data);
		if ("userDetail".equals(tag)) {
			userDetail = (UserDetailBean) data;
			UserDetailBean.DataEntity user = userDetail.getData();
			ImageLoader.getInstance(this).displayHeadImage((ImageView) findViewById(R.id.other_center_head_iv),
					user.getAvator(), R.drawable.personalcenter_topview_default_head);
			setText(R.id.other_center_title_tv, user.getUserName());
			setText(R.id.other_center_name_tv, user.getUserName());
			setText(R.id.other_center_summary_tv, user.getSummary());
			setText(R.id.other_center_songs_tv, user.getSongCount());
			setText(R.id.other_center_lyrics_tv, user.getLrcCount());
			setText(R.id.other_center_fans_tv, user.getFansCount());
			setText(R.id.other_center_photos_tv, user.getAlbumCount());
			setText(R.id.other_center_diaries_tv, user.getDiaryCount());
			if (user.getIsAttention() != null) {
				isAttention = user.getIsAttention();
				showAttention();
			}
			if (isLoggedIn()) {
				requester.requestSoundDiaryList(userId, 0, Integer.parseInt(user.getDiaryCount()), "diaryList");
			}
		} else if ("diaryList".equals(tag)) {
			diaryList.clear();
			diaryList.addAll(((SoundDiaryBean) data).getData().getList());
		} else if ("requestAttentionUser".equals(tag) || "requestCancleAttentionUser".equals(tag)) {
			isAttention = "requestAttentionUser".equals(tag) ? "1" : "0";
			showAttention();
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_REFRESH_RELATIONLIST));
			requester.requestUserDetail(userId, "userDetail");
		}
	}

	/** One of the user's lists, full screen over the profile; back returns to the profile. */
	private void showPage(Fragment page) {
		if (userDetail != null) {
			getSupportFragmentManager().beginTransaction().add(R.id.other_center_fragment_fl, page)
					.addToBackStack(null).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.other_center_back_tv:
				finish();
				break;
			case R.id.other_center_follow_tv:
				if (!isLoggedIn()) {
					toLogin();
				} else if ("1".equals(isAttention)) {
					requester.cancelAttention(userId, "requestCancleAttentionUser");
				} else {
					requester.attentionUser(userId, "requestAttentionUser");
				}
				break;
			case R.id.other_center_chat_tv:
				if (!isLoggedIn()) {
					toLogin();
				} else {
					Intent chat = new Intent(this, ChatActivity.class);
					chat.putExtra("userid", userId);
					chat.putExtra("title", userDetail == null ? "" : userDetail.getData().getUserName());
					startActivity(chat);
				}
				break;
			case R.id.other_center_songs_ll:
				showPage(new OtherPersonalCenterSongFragment());
				break;
			case R.id.other_center_lyrics_ll:
				showPage(new OtherPersonalCenterLyricFragment());
				break;
			case R.id.other_center_fans_ll:
				showPage(new OtherPersonalCenterFansFragment());
				break;
			case R.id.other_center_photos_ll:
				showPage(new OtherPersonalCenterPhotosFragment());
				break;
			case R.id.other_center_diaries_ll:
				showPage(new OtherPersonCenterDiaryFragment());
				break;
			default:
				break;
		}
	}
}
