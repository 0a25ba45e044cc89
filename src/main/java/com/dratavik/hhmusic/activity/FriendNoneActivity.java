/*
 * Shows a recommended-user list when the user follows nobody yet and lets them follow the whole
 * list at once. loadData requests the list under "tuijianList"; the reply fills the ListView and
 * copies every recommended id into selectedIds. The follow icon sends those ids, finishes every
 * tracked screen and opens FriendsHaveActivity, and the hot and activity tabs likewise finish all
 * screens before opening their own screen.
 */
package com.dratavik.hhmusic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.adapter.FriendAdapter;
import com.dratavik.hhmusic.net.AccountRequester;
import com.dratavik.hhmusic.bean.FriendsNoneBean;
import com.dratavik.hhmusic.utils.AppManager;

import java.util.LinkedList;
import java.util.List;

public class FriendNoneActivity extends BaseActivity implements View.OnClickListener {

	private AccountRequester requestClient;
	private ImageView refreshButton, attentionButton;
	private ListView listView;
	private FriendAdapter friendAdapter;
	Boolean firstFlag = true;
	Boolean secondFlag = true;
	Boolean thirdFlag = true;

	private TextView hotTab, activityTab, friendsTab;

	/**
	 * 存储推荐用户的id
	 */
	LinkedList<String> selectedIds;
	List<FriendsNoneBean> recommendList;

	/**
	 * Appends each recommended user's id as text; selectedIds is created once in initView and not
	 * cleared here, so a second load adds its ids after the first ones.
	 */
	private void collectIds() {
		for (int i=0; i<recommendList.size(); i++) {
			selectedIds.add(String.valueOf(recommendList.get(i).getId()));
		}
	}

	private void initTopBar() {
		LinearLayout hot, activity, friend;

		hot = (LinearLayout) findViewById(R.id.ll_topbar_hot);
		activity = (LinearLayout) findViewById(R.id.ll_topbar_huodong);
		friend = (LinearLayout) findViewById(R.id.ll_topbar_friends);
		refreshButton = (ImageView) findViewById(R.id.friends_none_recommended_refresh_iv);
		attentionButton = (ImageView) findViewById(R.id.friends_none_attention_iv);

		hotTab = (TextView) findViewById(R.id.tv_Hot);
		activityTab = (TextView) findViewById(R.id.tv_Huodong);
		friendsTab = (TextView) findViewById(R.id.tv_Friends);
		// Marks the friends tab as the current one with red text and the hot_bg background.
		friendsTab.setTextColor(Color.rgb(230, 1, 1));
		friendsTab.setBackgroundResource(R.drawable.hot_bg);

		hot.setOnClickListener(this);
		activity.setOnClickListener(this);
		friend.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
	}

	private void fillList() {
		listView = (ListView) findViewById(R.id.friends_none_lv);
		// The adapter is created on the first load only; later loads just notify the existing one.
		if (friendAdapter == null) {
			friendAdapter = new FriendAdapter(this, recommendList);
			listView.setAdapter(friendAdapter);
		} else {
			friendAdapter.notifyDataSetChanged();
		}

		listView.setOnItemClickListener(new FriendNoneItemClickListener(this));
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_friends_none);
		initTopBar();
		// Created in initView, which runs before loadData, so it exists before any reply reaches
		// collectIds.
		selectedIds = new LinkedList<String>();
	}

	@Override
	public void loadData() {
		requestClient = new AccountRequester(FriendNoneActivity.this, this);
		requestClient.requestRecommendList("tuijianList");
	}

	@Override
	public void initState() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataLoaded(String tag, Object data) {
		super.onDataLoaded(tag, data);
		if ("tuijianList".equals(tag)) {
			recommendList = (List<FriendsNoneBean>) data;
			fillList();
            collectIds();
		} 
	}

	@Override
	public void setListeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_none_attention_iv:
			// With no ids the user only sees a toast; otherwise the follow request is sent and the
			// screen switches without waiting for its reply.
			if (!selectedIds.isEmpty()) {
                requestClient.followUsers(selectedIds, "userIdsList");
                AppManager.getInstance().finishAllActivities();
                openActivity(FriendsHaveActivity.class);
            } else {
                Toast.makeText(this, "请先选择要关注的人", Toast.LENGTH_SHORT).show();
            }

			break;
		case R.id.ll_topbar_hot:
			AppManager.getInstance().finishAllActivities();
			openActivity(HotActivity.class);
			break;
		case R.id.ll_topbar_huodong:
			AppManager.getInstance().finishAllActivities();
			openActivity(HuoDongActivity.class);
			break;
        // The friends tab, already the current one, lands here and does nothing.
        default:
            break;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
