/*
 * Shows the logged-in user's friends in a list sorted by pinyin initial, with a letter side bar, a
 * search box and pull-to-refresh paging. init builds the top bar and begins a fragment
 * transaction, which initOther commits. initData asks AccountRequester for the first ten friends
 * under the id "friendsList". onDataLoaded builds the list through initFriendsList, or opens
 * FriendNoneActivity when that first page is empty. Later pages arrive as "friendsList2", are
 * appended to friends, and the whole list is rebuilt; a header refresh restarts paging at offset
 * 10, and each footer refresh asks for the next ten.
 */
package com.dratavik.hhmusic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratavik.hhmusic.bean.FriendsHaveBean;
import com.dratavik.hhmusic.bean.RelevantFriendsBean;
import com.dratavik.hhmusic.fragment.LeftMenuFragment;
import com.dratavik.hhmusic.fragment.MenuListener;
import com.dratavik.hhmusic.request.AccountRequester;
import com.dratavik.hhmusic.util.FriendsAdapter;
import com.dratavik.hhmusic.util.PinyinComparator;
import com.dratavik.hhmusic.util.PinyinUtils;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.view.ClearEditText;
import com.dratavik.hhmusic.view.FooterRefreshListener;
import com.dratavik.hhmusic.view.HeaderRefreshListener;
import com.dratavik.hhmusic.view.PullToRefreshView;
import com.dratavik.hhmusic.view.SideBar;
import com.dratavik.hhmusic.view.SlideMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已经拥有好友的界面
 */
public class FriendsHaveActivity extends BaseActivity implements
		View.OnClickListener, MenuListener, HeaderRefreshListener,
		FooterRefreshListener {

	private SlideMenu slideMenu;// 左侧拉菜单控件
	LeftMenuFragment leftMenuFragment;
	private ListView friendsListView;
	private SideBar sideBar;
	private TextView tabHot, tabHuodong, tabFriends;// 热门，活动，好友的文本
	private ImageView singButton;
	private PullToRefreshView refreshView;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	ScrollView scrollView;
	private ClearEditText filterEdit;
	// 检索的显示列表
	List<FriendsHaveBean> displayList;
	FriendsAdapter adapter;
	private PinyinUtils pinyinUtils;
	private PinyinComparator nameComparator;
	private LinearLayout searchLayout;
	private AccountRequester dataLoader;
	private List<RelevantFriendsBean> friends;
	private List<RelevantFriendsBean> moreFriends;
	/**
	 * Row height in pixels, read from a dimension resource in init; adjustListHeight multiplies it
	 * by the row count.
	 */
	int itemHeight;// item的高度
	/**
	 * Row index where the next footer page starts; the first page covers rows 0 to 9, so paging
	 * resumes at 10.
	 */
	private int offset = 10;// 开始条数

	@Override
	public void init() {
		// A user who is not logged in is sent to LoginActivity, but setup of this screen still
		// continues below.
		if (!this.isLogin()) {
			openActivity(LoginActivity.class);
		}
		setContentView(R.layout.sliding_friends);
		initTopBar();
		refreshView = (PullToRefreshView) findViewById(R.id.p2rv);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		fragmentManager = this.getSupportFragmentManager();
		// The transaction begun here is committed in initOther, so initOther needs init to have
		// run first.
		fragmentTransaction = fragmentManager.beginTransaction();
		// 获得每个item的高度
		itemHeight = (int) getResources().getDimension(
				R.dimen.friends_have_listview_item_height_px);
	}

	@Override
	public void initData() {
		dataLoader = new AccountRequester(this, this);
		// Asks for rows 0 to 9; the result comes back through onDataLoaded under the id
		// "friendsList".
		dataLoader.loadFriends(0, 10, "friendsList");
	}

	/**
	 * 导入数据，初始化好友列表
	 **/
	private void initFriendsList() {

		// Runs after every loaded page, not just the first: it looks up the views again, converts
		// and sorts the whole friends list into a new displayList and adapter, and resizes the
		// list to the new row count.
		pinyinUtils = PinyinUtils.getInstance();
		// 初始化数据
		nameComparator = new PinyinComparator();
		// 初始化sideBar
		sideBar = (SideBar) findViewById(R.id.friends_sidrbar);
		// Scrolls the page to the first friend under the touched letter (the list is as tall as its
		// rows inside the scroll view).
		sideBar.setOnTouchingLetterChangedListener(new FriendsHaveSideBarListener(this));
		// 初始化listview
		friendsListView = (ListView) findViewById(R.id.friends_listview);
		// 设置item点击事件：打开好友的个人中心
		friendsListView.setOnItemClickListener(new FriendsHaveItemClickListener(this));
		// Rebuilt from all of friends, so a page appended in onDataLoaded shows up here.
		displayList = toFriendsHaveBeans(friends);// 将数据转换成指定列表
		Collections.sort(displayList, nameComparator); // 对其进行排序
		adapter = new FriendsAdapter(this, displayList);
		// The adapter must be set before adjustListHeight, which returns early while the list has
		// no adapter.
		friendsListView.setAdapter(adapter);
		// 设置listview的实际高度
		adjustListHeight(friendsListView);
		// 初始化检索编辑框
		filterEdit = (ClearEditText) findViewById(R.id.friends_filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { // 根据输入内容过滤列表
				// Fires on each edit, so every keystroke filters and sorts again.
				filterFriends(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 将数据转换成指定列表
	 * 
	 * @param list
	 * @return
	 */
	private List<FriendsHaveBean> toFriendsHaveBeans(
			List<RelevantFriendsBean> list) {
		// One FriendsHaveBean per input friend, in input order; the caller does the sorting.
		List<FriendsHaveBean> result = new ArrayList<FriendsHaveBean>();
		for (int i = 0; i < list.size(); i++) {
			FriendsHaveBean bean = new FriendsHaveBean();
			bean.setFriends_item_name_tv(list.get(i).getUsername());
			bean.setFriends_item_head_iv(list.get(i).getAvator());
			bean.setFriends_item_production_tv(list.get(i).getSongc());
			bean.setFriends_item_words_tv(list.get(i).getFavc());
			bean.setFriends_item_fans_tv(list.get(i).getFansc());
			bean.setAttention(list.get(i).isAttention());
			bean.setId(list.get(i).getId());
			// sortname holds the full username only long enough to be converted below; it ends up
			// as a one-character group key.
			bean.setSortname(list.get(i).getUsername());
			// 汉字转换成拼音
			String inputStr = bean.getSortname();
			String pinyin = pinyinUtils.getPinyin(inputStr);
			// Only the first character of the pinyin is kept, upper-cased, as the group key.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				bean.setSortname(sortString.toUpperCase());
			} else {
				bean.setSortname("#");
			}
			result.add(bean);
		}
		return result;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	final void filterFriends(String filterStr) {
		// An empty search shows all of displayList; otherwise a friend matches when the text
		// appears anywhere in the name or is the start of the name's pinyin.
		List<FriendsHaveBean> filterDateList = new ArrayList<FriendsHaveBean>();

		if (TextUtils.isEmpty(filterStr)) {
			// This passes displayList itself, so the sort below reorders the full list in place.
			filterDateList = displayList;
		} else {
			filterDateList.clear();
			String name;
			// 寻找包含filterStr的英文字符串---转为拼音处理来全拼匹配
			for (FriendsHaveBean filterFriendsHaveBean : displayList) {
				name = filterFriendsHaveBean.getFriends_item_name_tv();
				// Example: searching "li" keeps a name that contains "li" anywhere, and also a
				// name whose pinyin begins with "li".
				int position = name.indexOf(filterStr.toString());
				if (position != -1
						|| pinyinUtils.getPinyin(name).startsWith(filterStr.toString())) {// 汉字转换成拼音
					filterDateList.add(filterFriendsHaveBean);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, nameComparator);
		adapter.updateList(filterDateList);
	}

	/**
	 * 设置listview的实际高度
	 *
	 * @param listview
	 */
	private void adjustListHeight(ListView listview) {
		// The list gets a fixed height that covers every row, so the page's scroll view scrolls it
		// as one block.
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int height = itemHeight * listAdapter.getCount();// listview实际高度为一个item高度（itemHeight）乘以item数目
		// 将listview的高度给重置
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// Example: 5 rows of 100 px with a 2 px divider give 500 + 2 × 4 = 508 px, because
		// dividers fall only between rows.
		params.height = height
				+ (listview.getDividerHeight() * (listview.getCount() - 1));// 加上分隔线的高度，乘以ListView的条目数减一
		listview.setLayoutParams(params);
	}

	/**
	 * 初始化页面上面板的按钮
	 */
	private void initTopBar() {
		// Marks the friends tab as current with red text and the hot_bg background, and sends
		// clicks on the drawer, user, sing and three tab views to onClick.
		LinearLayout ll_slidemenu = (LinearLayout) findViewById(R.id.ll_slidemenu); // 抽屉面板
		singButton = (ImageView) findViewById(R.id.iv_Sing);
		LinearLayout ll_user = (LinearLayout) findViewById(R.id.ll_user);
		LinearLayout ll_hot = (LinearLayout) findViewById(R.id.ll_topbar_hot);
		LinearLayout ll_huodong = (LinearLayout) findViewById(R.id.ll_topbar_huodong);
		LinearLayout ll_friends = (LinearLayout) findViewById(R.id.ll_topbar_friends);
		scrollView = (ScrollView) findViewById(R.id.friends_have_scrollview);
		searchLayout = (LinearLayout) findViewById(R.id.search_ll);
		tabHot = (TextView) findViewById(R.id.tv_Hot);
		tabHuodong = (TextView) findViewById(R.id.tv_Huodong);
		tabFriends = (TextView) findViewById(R.id.tv_Friends);
		tabFriends.setTextColor(Color.rgb(230, 1, 1));
		tabFriends.setBackgroundResource(R.drawable.hot_bg);
		ll_slidemenu.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		singButton.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
		ll_huodong.setOnClickListener(this);
		ll_friends.setOnClickListener(this);
		// slideMenu is only looked up here; onClick and onMenuItemClick depend on initTopBar
		// having run.
		slideMenu = (SlideMenu) findViewById(R.id.slidemenu_friends);
	}

	@Override
	public void initOther() {
		// Puts the drawer menu fragment into left_menu_rl, completing the transaction begun in
		// init.
		leftMenuFragment = new LeftMenuFragment();
		fragmentTransaction.replace(R.id.left_menu_rl, leftMenuFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onDataLoaded(String id, Object data) {
		super.onDataLoaded(id, data);
		// "friendsList" is the first page, from initData or a header refresh, and it replaces
		// friends.
		if ("friendsList".equals(id)) {
			// 保存好友数据
			friends = (List<RelevantFriendsBean>) data;
			if (friends.size() > 0) {
				initFriendsList();
			} else {
				// An empty first page opens the no-friends screen instead of showing an empty
				// list.
				openActivity(FriendNoneActivity.class);
			}
		}
		if ("friendsList2".equals(id)) {
			// 追加更多好友数据
			moreFriends = (List<RelevantFriendsBean>) data;
			if (moreFriends.size() > 0) {
				// Appending needs friends to already hold the first page; onFooterRefresh checks
				// this before it asks.
				friends.addAll(moreFriends);
				initFriendsList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The friends tab is registered in initTopBar but has no case here, so tapping it on this
		// screen does nothing.
		switch (v.getId()) {
		case R.id.ll_slidemenu:
			// 滑动面板侧滑
			if (slideMenu.isShowMenu()) {
				slideMenu.hideMenu();
			} else {
				slideMenu.showMenu();
			}
			break;
		case R.id.ll_user:
			// 跳转到个人中心
			if (this.isLogin()) {
				openActivity(MyPersonalCenterActivity.class);
			} else {
				gotoLogin();
			}
			break;
		case R.id.iv_Sing:
			if (this.isLogin()) {
				// 跳转到话题页面
				openActivity(RecordQuestionActivity.class);
			} else {
				gotoLogin();
			}
			break;
		case R.id.ll_topbar_hot:
			AppManager.getInstance().clear();
			openActivity(HotActivity.class);
			break;
		case R.id.ll_topbar_huodong:
			AppManager.getInstance().clear();
			openActivity(HuoDongActivity.class);
			break;
		}
	}

	/**
	 * 菜单项被点击时响应
	 */
	@Override
	public void onMenuItemClick(int id) {
		// Back-home and invite only close the drawer. When the user is logged in, exit clears the
		// stored user and sends a logout request with id "loginout"; otherwise it prompts for
		// login. The drawer closes either way.
		switch (id) {
		case R.id.tv_slidemenu_feedback:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.tv_slidemenu_backhome:
			slideMenu.hideMenu();
			break;
		case R.id.tv_slidemenu_invite:
			slideMenu.hideMenu();
			break;
		case R.id.tv_slidemenu_exit:
			if (isLogin()) {
				clearUserId();
				dataLoader.logout("loginout");
				showToast("退出成功");
			} else {
				showToast("请先登录");
				openActivity(LoginActivity.class);
			}
			slideMenu.hideMenu();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads rows 0 to 9 as a first page and restarts paging at 10; the refresh indicator
		// closes right away, not when the data arrives.
		dataLoader.loadFriends(0, 10, "friendsList");
		offset = 10;
		refreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Before the first page has come there is no list to add a page to.
		if (friends == null) {
			refreshView.onFooterRefreshComplete();
			return;
		}
		// Example: with offset 10 this asks for rows 10 to 19, and offset then becomes 20 for the
		// next pull.
		dataLoader.loadFriends(offset, 10, "friendsList2");
		refreshView.onFooterRefreshComplete();
		offset = offset + 10;
	}

}
