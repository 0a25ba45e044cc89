/*
 * Runs the activity tab screen: a list of three fixed banner images, a top bar with three tabs, a
 * slide-out menu whose contents come from a LeftMenuFragment, and a sing button. init builds the
 * views and opens a fragment transaction that initOther later fills and commits, so init must run
 * before initOther. Clicks on the views land in onClick, while menu entries call back through
 * onMenuItemClick. Switching to the hot or friends tab first finishes every activity tracked by
 * AppManager, then opens the target screen.
 */
package com.dratavik.hhmusic.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.BannerAdapter;
import com.dratavik.hhmusic.fragment.LeftMenuFragment;
import com.dratavik.hhmusic.fragment.MenuListener;
import com.dratavik.hhmusic.request.AccountRequester;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.view.SlideMenu;

@SuppressLint("NewApi") 
public class HuoDongActivity extends BaseActivity implements OnClickListener,MenuListener {
	/**
	 * Drawable ids handed to BannerAdapter, in display order.
	 */
	private int[] bannerImages = { R.drawable.huodong_guangao1,
			R.drawable.huodong_guangao2, R.drawable.huodong_guangao3, };

	private AccountRequester requester;
	private ListView imageList;
	private SlideMenu slideMenu;
	private TextView hotTab;
	private TextView huodongTab;
	private TextView friendsTab;


	BannerAdapter adapter;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	LeftMenuFragment leftMenuFragment;

	@Override
	public void init() {
		setContentView(R.layout.sliding_huodong);

		findViews();

		imageList = (ListView) findViewById(R.id.lv_imglist);

		// The adapter field starts null, so the first init builds it and binds it to the list; a
		// later init that finds the adapter already built only asks it to refresh.
		if (adapter == null) {
			adapter = new BannerAdapter(this, bannerImages);
			imageList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		fragmentManager = getSupportFragmentManager();
		// The transaction is kept in a field and left uncommitted here; initOther adds the menu
		// fragment to it and commits it.
		fragmentTransaction = fragmentManager.beginTransaction();

	}

	private void findViews() {
		LinearLayout slidemenu = (LinearLayout) findViewById(R.id.ll_slidemenu);
		LinearLayout llUser = (LinearLayout) findViewById(R.id.ll_user);
		LinearLayout llTopbarHot = (LinearLayout) findViewById(R.id.ll_topbar_hot);
		LinearLayout llTopbarHuodong = (LinearLayout) findViewById(R.id.ll_topbar_huodong);
		LinearLayout llTopbarFriends = (LinearLayout) findViewById(R.id.ll_topbar_friends);

		hotTab = (TextView) findViewById(R.id.tv_Hot);
		huodongTab = (TextView) findViewById(R.id.tv_Huodong);
		friendsTab = (TextView) findViewById(R.id.tv_Friends);

		hotTab.setTextColor(Color.rgb(0xe6, 0x01, 0x01));
		hotTab.setBackgroundResource(R.drawable.hot_bg);
		// Resetting here clears the hot highlight just applied, so only the activity tab ends up
		// with red text and the tab background.
		resetTabColors();
		huodongTab.setTextColor(Color.rgb(0xe6, 0x01, 0x01));
		huodongTab.setBackgroundResource(R.drawable.hot_bg);

		// The activity tab container is registered too, but onClick has no case for its id, so
		// tapping the current tab does nothing.
		slidemenu.setOnClickListener(this);
		llUser.setOnClickListener(this);
		llTopbarHot.setOnClickListener(this);
		llTopbarHuodong.setOnClickListener(this);
		llTopbarFriends.setOnClickListener(this);

		slideMenu = (SlideMenu) findViewById(R.id.slidemenu_huodong);

	}

	@Override
	public void initData() {
		requester = new AccountRequester(this, this);
	}

	@Override
	public void initOther() {
		leftMenuFragment = new LeftMenuFragment();
		fragmentTransaction.replace(R.id.left_menu_rl, leftMenuFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void initListener() {

		findViewById(R.id.iv_Sing).setOnClickListener(this);

	}

	/**
	 * Sets all three tabs to white text with no background; resource id 0 removes the background.
	 */
	public void resetTabColors() {

		hotTab.setTextColor(Color.WHITE);
		huodongTab.setTextColor(Color.WHITE);
		friendsTab.setTextColor(Color.WHITE);
		hotTab.setBackgroundResource(0);
		huodongTab.setBackgroundResource(0);
		friendsTab.setBackgroundResource(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_slidemenu:
			if (slideMenu.isShowMenu()) {
				slideMenu.hideMenu();
			} else {
				slideMenu.showMenu();
			}

			break;
		case R.id.ll_user:
			// The personal center and recording screens both need a signed-in user; without one,
			// gotoLogin is called instead.
			if (isLogin()) {
				openActivity(MyPersonalCenterActivity.class);
			} else {
				gotoLogin();
			}
			break;

		case R.id.iv_Sing:
			if (isLogin()) {
				openActivity(RecordQuestionActivity.class);
			} else {
				gotoLogin();
			}
			break;

		case R.id.ll_topbar_hot:
			AppManager.getInstance().finishAll();
			openActivity(HotActivity.class);
			break;
		case R.id.ll_topbar_friends:
			AppManager.getInstance().finishAll();
			openActivity(FriendsHaveActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onMenuItemClick(int id) {
		switch (id) {

		case R.id.tv_slidemenu_backhome:
			slideMenu.hideMenu();
			break;
		case R.id.tv_slidemenu_invite:
			slideMenu.hideMenu();
			break;
		case R.id.tv_slidemenu_feedback:
			openActivity(FeedbackActivity.class);
			break;
		// Logging out clears the stored user id before sending the logout request tagged
		// "loginout"; when no one is signed in, the login screen opens instead. The menu is hidden
		// in both cases, unlike the feedback entry, which leaves it open.
		case R.id.tv_slidemenu_exit:
			if (isLogin()) {
				clearUserId();
				requester.logout("loginout");
				showToast("退出成功");
			} else {
				showToast("请先登录");
				openActivity(LoginActivity.class);
			}

			slideMenu.hideMenu();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
