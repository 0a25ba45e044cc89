/*
 * Shows a paged list of sound notes together with a bottom tab bar that opens other screens.
 * initViews binds the views and sets up pull-to-refresh, and initData wraps the squares list in
 * the adapter and creates the request manager. Replies reach onDataLoaded tagged "square" for the
 * first page and "loadmore" for pages added after it. The friends tab is highlighted whenever this
 * screen resumes or pauses and reset when another tab is opened. A player created in initViews is
 * released before opening the timeline or the new-note screen, on back and on destroy.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.SquareAdapter;
import com.dratavik.hhmusic.bean.SquareBean;
import com.dratavik.hhmusic.bean.SquareDataBean;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.location.LocationHelper;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 音记广场
 * 
 */
public class SoundNoteSquare extends BaseActivity implements OnClickListener {
	private ImageView toMyNoteIv, newNoteIv;
	private ListView listView;
	private SquareAdapter adapter;
	RefreshLayout refreshLayout;
	RequestManager noteRequest;
	/**
	 * Paging state: refreshSquare sets page back to 0, and each request asks for pageSize items
	 * (10).
	 */
	int page = 0, pageSize = 10;
	/**
	 * A "square" reply copies its items into the list only while this is true; any "square" reply
	 * sets it false.
	 */
	protected boolean firstLoad = true;
	List<SquareBean> squares = new ArrayList<SquareBean>();
	private TextView userTv;
	private TextView hotTv;
	private TextView activityTv;
	private TextView friendsTv;

	private MediaPlayer player;
	private RelativeLayout userRl;
	private RelativeLayout singRl;
	private SquareCallback callback;
	SquareDataBean dataBean;
	private boolean loading = false;
	private AnimationSet animSet;
	int selectedPos = -1;
	Boolean flag = false;
	/**
	 * Read again when the timeline is opened; "-1" when no id is stored.
	 */
	String userId = PrefUtils.getString("userid", "-1");
	private String defaultUserId = "-1";

	@Override
	public void initViews() {
		player = new MediaPlayer();
		this.setContentView(R.layout.activity_sound_note_square);
		toMyNoteIv = (ImageView) findViewById(R.id.square_to_mynote_iv);
		newNoteIv = (ImageView) findViewById(R.id.square_new_soundnote_iv);
		refreshLayout = (RefreshLayout) findViewById(R.id.square_refresh_layout);
		listView = (ListView) findViewById(R.id.square_lv);
		userTv = (TextView) findViewById(R.id.tv_User);
		userRl = (RelativeLayout) findViewById(R.id.rl_User);
		hotTv = (TextView) findViewById(R.id.tv_Hot);
		singRl = (RelativeLayout) findViewById(R.id.rl_sing);
		activityTv = (TextView) findViewById(R.id.tv_Activity);
		friendsTv = (TextView) findViewById(R.id.tv_Friends);
		// The pull distance is a seventh of the screen height, about 274 pixels on a 1920-pixel
		// screen.
		RefreshUtils.setupRefreshLayout(context , refreshLayout, new RefreshCallback(this), screenHeight / 7, R.color.home_red_color_D43C33);
		callback = new SquareCallback(this);
		animSet = new AnimationSet(true);
		// Grows from nothing to full size around its center in 200 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		animSet.addAnimation(scaleAnimation);
	};

	/**
	 * Always asks for page 0 under the "square" tag.
	 */
	final void refreshSquare() {
		page = 0;
		noteRequest.requestSquareList(String.valueOf(page), String.valueOf(pageSize),"square");
	}

	@Override
	public void initData() {
		adapter = new SquareAdapter(this, squares);
		noteRequest = new RequestManager(this, this);
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		super.onDataLoaded(tag, data);
		dismissLoading();
		if ("square".equals(tag)) {
			dataBean = (SquareDataBean) data;
			List<SquareBean> reponseDatas = dataBean.getList();
			// A null or empty page leaves the list as it was, but the refresh spinner is still
			// stopped below.
			if (reponseDatas != null && reponseDatas.size() > 0) {
				if (firstLoad && squares != null) {
					squares.clear();
					squares.addAll(reponseDatas);
				}
				adapter.notifyDataSetChanged();
			}
			refreshLayout.setRefreshing(false);
			firstLoad = false;
		} else if ("loadmore".equals(tag)) {
			// This local variable shadows the field, so the field keeps the last "square" reply.
			SquareDataBean dataBean = (SquareDataBean) data;
			List<SquareBean> reponseDatas = dataBean.getList();
			if (reponseDatas != null && reponseDatas.size() > 0) {
				squares.addAll(reponseDatas);
				adapter.notifyDataSetChanged();
			}
			// Ends the load-more indicator even when the page came back empty.
			refreshLayout.setLoading(false);
		}
	}

	@Override
	public void initList() {
		// The header is added before setAdapter, as older ListView versions require.
		RefreshUtils.addHeaderView(this , listView, R.layout.header_view_swiperefreshutils );
		listView.setAdapter(adapter);
	}

	private long lastClickTime;

	@Override
	public void setListeners() {
		userRl.setOnClickListener(this);
		hotTv.setOnClickListener(this);
		singRl.setOnClickListener(this);
		activityTv.setOnClickListener(this);
		friendsTv.setOnClickListener(this);
		toMyNoteIv.setOnClickListener(this);
		newNoteIv.setOnClickListener(this);
		refreshLayout.setOnLoadListener(new LoadMoreListener(this));
		adapter.setItemClickListener(new SquareItemClickListener(this));
	}

	private boolean loaded = false;
	private int lastPosition = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.square_to_mynote_iv:// 个人时间轴
			releasePlayer();
			if (isLoggedIn()) {
				userId = PrefUtils.getString("userid", "-1");
				Intent intent = new Intent(this, TimerShaftActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			} else {
				toLogin();
			}
			break;
		case R.id.square_new_soundnote_iv:// 写音记
			releasePlayer();
			if (isLoggedIn()) {
				openActivity(SoundDiary.class);
			} else {
				toLogin();
			}
			break;

		case R.id.tv_Hot:// 热门音乐
			AppManager.getInstance().switchTo(HotActivity.class);
			resetFriendsTab();
			break;
		case R.id.tv_Activity:// 活动
			openActivity(HuoDongActivity.class);
			resetFriendsTab();
			break;
		case R.id.rl_User:// 个人中心
			if (isLoggedIn()) {
				openActivity(MyPersonalCenterActivity.class);
				resetFriendsTab();
			} else {
				toLogin();
			}
			break;
		case R.id.rl_sing:// 音记
			if (isLoggedIn()) {
				// Allows one locate call per 1500 ms: a tap at 0 ms and another at 1000 ms gets
				// the tip, while one at 1600 ms locates again. lastClickTime starts at 0, so the
				// first tap always passes.
				if ((System.currentTimeMillis() - lastClickTime) > 1500) {
					lastClickTime = System.currentTimeMillis();
					LocationHelper.getInstance().locate(this, new LocationCallback(this));
				} else {
					showTip("请不要频繁点击");
				}
			} else {
				toLogin();
			}
			break;
		}
	}

	public void releasePlayer() {
		// Stops and releases the player, then nulls it so later calls do nothing.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back releases the player and finishes, returning false; any other key goes to the
			// base class.
			releasePlayer();
			SoundNoteSquare.this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both onResume and onPause apply the highlight, so a reset made by a tab tap is undone
		// when this screen pauses or returns.
		highlightFriendsTab();
	}

	@Override
	protected void onPause() {
		super.onPause();
		highlightFriendsTab();
	}

	private void highlightFriendsTab() {
		Drawable drawable = getResources().getDrawable(R.drawable.bottom_circle_select);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
		friendsTv.setCompoundDrawables(null, drawable, null, null);
		friendsTv.setTextColor(Color.parseColor("#ff5555"));
	}
	/**
	 * Puts back the unselected icon and grey text; called after opening the hot, activity or
	 * personal center screen.
	 */
	public void resetFriendsTab() {
		Drawable drawable = getResources().getDrawable(R.drawable.bottom_friends);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
		friendsTv.setCompoundDrawables(null, drawable, null, null);
		friendsTv.setTextColor(Color.parseColor("#333333"));
	}
}
