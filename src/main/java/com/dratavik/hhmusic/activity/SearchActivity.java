/*
 * Runs a typed music search screen: the keyboard's search key or a tab tap sends a query through a
 * RequestManager tagged "searchByType", and onDataLoaded either replaces the list with a new
 * adapter or, while doLoad is set, appends a further page. Tabs 0 to 4 map to the types "all",
 * "user", "song", "lrc" and "diary". selectTab recolours the tab and slides the red line by
 * multiples of tabWidth, which is only known after layout. searchType is the type for the next new
 * search, while resultType follows the shown results and drives row taps and paging. pageOffset
 * restarts at 0 on each new search and grows by 10 per non-empty reply.
 */
package com.dratavik.hhmusic.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.adapter.SearchResultAdapter;
import com.dratavik.hhmusic.bean.SearchBean;
import com.dratavik.hhmusic.utils.DensityUtils;
import com.dratavik.hhmusic.utils.LogUtils;
import com.dratavik.hhmusic.view.DistanceListView;
import com.dratavik.hhmusic.view.DistanceListView.FooterState;
import com.dratavik.hhmusic.view.DistanceListView.OnLastItemVisibleListener;

public class SearchActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnLastItemVisibleListener {

	LinearLayout clearButton;
	EditText searchEdit;
	private RequestManager searchLoader;
	private TextView cancelText, userTab, songTab, lyricTab, diaryTab;
	TextView allTab;
	private TextView selectedTab;// 记录选中哪个标签
	private int selectedIndex = 0;
	// 选中项的红色线条
	TextView bottomRedLine;

	private DistanceListView listView;
	private SearchBean searchBean;
	private View headerView, footerView;
	private SearchResultAdapter searchAdapter;

	Button actionButton;

	String fromWhere;

	private ObjectAnimator lineAnimator;
	private float lineStartX;

	/* 用来记录相应的搜索类别中获取到的数据量 */
	private int userCount, songCount, lyricCount, diaryCount;

	// 标识搜索的类别,方便上拉加载获取数据的接口用到
	String searchType = "all";
	/** The type the shown results were found under; a tap opens a row as that type. */
	String resultType = "all";

	/* 上拉加载 页面大小和偏移量 */
	int pageOffset = 0, pageLimit = 10;
	/**
	 * True from the moment onLoadMore accepts a page request until its reply arrives; onDataLoaded
	 * reads it to decide between appending and replacing, then clears it.
	 */
	private boolean doLoad = false;
	/**
	 * Width of one tab in pixels, taken from allTab; the red line's translationX is the tab index
	 * times this value, so it is 0 until the first layout pass.
	 */
	int tabWidth;

	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
		// Read by applyFromWhere to pick the starting tab; null or "home" keeps "all".
		fromWhere = getIntent().getStringExtra("fromWhere");
		searchEdit = findView(R.id.search_top_bar_search_edt);
		searchEdit.requestFocus();
		clearButton = findView(R.id.search_clear_button_ll);
		cancelText = findView(R.id.search_top_bar_cancel_tv);
		allTab = findView(R.id.search_item_all_tv);
		userTab = findView(R.id.search_item_user_tv);
		songTab = findView(R.id.search_item_song_tv);
		lyricTab = findView(R.id.search_item_lyric_tv);
		diaryTab = findView(R.id.search_item_diary_tv);
		bottomRedLine = findView(R.id.search_item_bottom_red_line);

		listView = findView(R.id.search_list_view);
		actionButton = (Button) findViewById(R.id.btn);

		headerView = View.inflate(this,
				R.layout.actvity_search_header_view, null);
		selectedTab = allTab;
		//点“全部”的情况
		allTab.post(new Runnable() {
			
			@Override
			public void run() {
				// 指定条状处于显示在全部的位置
				tabWidth = allTab.getWidth();
				bottomRedLine.setWidth(tabWidth);
				//对应喜欢单、新歌、喜欢唱的情况
				applyFromWhere(fromWhere);
			}
		});

		// The header takes list position 0, which is why onItemClick subtracts 1 from every
		// position.
		listView.addHeaderView(headerView);

	}

	/**
	 * Preselects a tab and its type for the screen that opened this one without sending a search;
	 * any unmatched value leaves "all" selected.
	 */
	private void applyFromWhere(String fromWhere) {

		if ("home".equals(fromWhere)) {
			// 首页搜索框，保持“全部”标签
		} else if ("hotChannel".equals(fromWhere)) {
			// 点“新歌” 调转到音乐
			searchType = "song";
			selectTab(2);
		} else if ("hotLyric".equals(fromWhere)) {
			// 点“喜欢唱” 调转到词
			searchType = "lrc";
			selectTab(3);
		} else if ("hotSinger".equals(fromWhere)) {
			// 点“喜欢单” 调转到用户
			searchType = "user";
			selectTab(1);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the tab width on each resume and resizes the line to match it.
		tabWidth = allTab.getWidth();
		bottomRedLine.setWidth(tabWidth);
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void setListener() {
		cancelText.setOnClickListener(this);
		allTab.setOnClickListener(this);
		userTab.setOnClickListener(this);
		songTab.setOnClickListener(this);
		lyricTab.setOnClickListener(this);
		diaryTab.setOnClickListener(this);

		clearButton.setOnClickListener(this);
		listView.setOnLastItemVisiableListener(this);
		listView.setOnItemClickListener(this);
		footerView = listView.getFooter();
		// Fixes the load-more footer at 25 dp high, converted to pixels for this screen's density.
		footerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this,
						25.0F)));
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				switch (actionId) {

				// A search from the keyboard always restarts at offset 0 under the current
				// searchType, so earlier pages are replaced rather than added to.
				case EditorInfo.IME_ACTION_SEARCH:
					String keyWord = searchEdit.getText().toString();
					pageOffset = 0;
					requestSearch(keyWord, searchType, "" + pageOffset, ""
							+ pageLimit);
					return true;
				default:
					return false;
				}
			}
		});

	}

	/**
	 * 带"上拉加载"功能的"搜索"操作
	 * 
	 * @param keyWord 搜索关键字
	 * @param type 搜索类别
	 * @param start 偏移量
	 * @param limit 页面大小
	 */
	private void requestSearch(String keyWord, String type, String start,
			String limit) {
		// The spinner is shown only for a non-empty keyword, yet the request is still sent when
		// the keyword is empty; onDataLoaded dismisses it either way.
		if (null != keyWord && keyWord.length() != 0) {
			showProgress();
		}
		// Created on first use and reused for every later search and page.
		if (searchLoader == null) {
			searchLoader = new RequestManager(this, this);
		}
		LogUtils.log("!doLoad " + !doLoad);
		LogUtils.log("start " + start);
		LogUtils.log("limit " + limit);

		searchLoader.searchByType(type, keyWord, start, limit,
				"searchByType");
	}

	@Override
	public void onClick(View v) {

		// Read before the switch: while the edit box has focus, a tab tap only records the type
		// and waits for the search key instead of searching at once.
		boolean isUpdateKeyWord = searchEdit.isFocused();

		switch (v.getId()) {
		case R.id.search_top_bar_cancel_tv:
			finish();
			break;
		case R.id.search_clear_button_ll:
			searchEdit.setText("");
			break;
		case R.id.search_item_all_tv:
			LogUtils.log("search_item_all_tv");
			selectTab(0);
			searchType = "all";
			changeSearchType(isUpdateKeyWord, "all");
			break;
		case R.id.search_item_user_tv:
			LogUtils.log("search_item_user_tv");
			searchType = "user";
			selectTab(1);
			changeSearchType(isUpdateKeyWord, "user");
			break;
		case R.id.search_item_song_tv:
			LogUtils.log("search_item_song_tv");
			searchType = "song";
			selectTab(2);
			changeSearchType(isUpdateKeyWord, "song");
			break;
		case R.id.search_item_lyric_tv:
			LogUtils.log("search_item_lyric_tv");
			searchType = "lrc";
			selectTab(3);
			changeSearchType(isUpdateKeyWord, "lrc");
			break;
		case R.id.search_item_diary_tv:
			LogUtils.log("search_item_diary_tv");
			searchType = "diary";
			selectTab(4);
			changeSearchType(isUpdateKeyWord, "diary");
			break;
		}
	}

	/**
	 * With focus in the edit box only the type is stored; otherwise the offset goes back to 0 and
	 * the current text is searched under the new type at once.
	 */
	private void changeSearchType(boolean isUpdateKeyWord, String searchType_t) {

		if (isUpdateKeyWord) {
			searchType = searchType_t;
		} else {
			pageOffset = 0;
			requestSearch(searchEdit.getText().toString(), searchType_t, ""
					+ pageOffset, "" + pageLimit);
		}
	}

	/**
	 * 选中某个标签
	 * 
	 * @param index
	 */
	public void selectTab(int index) {
		// Tapping the tab that is already selected does nothing. selectedIndex is updated last
		// because animateTabLine reads it as the start position: with tabWidth 120, going from tab
		// 0 to tab 2 animates translationX from 0 to 240.
		if (selectedIndex != index) {
			highlightTab(index);
			animateTabLine(index);
			selectedIndex = index;
		}
	}

	/**
	 * 动画指示线
	 * 
	 * @param index
	 */
	private void animateTabLine(int index) {

		lineStartX = bottomRedLine.getX();
		// Animates over 200 ms from the old tab's offset to the new one.
		lineAnimator = ObjectAnimator.ofFloat(bottomRedLine,
				"translationX", selectedIndex * tabWidth, index * tabWidth);
		lineAnimator.setDuration(200);
		lineAnimator.start();
		lineAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * 高亮指定的标签
	 * 
	 * @param index
	 */
	private void highlightTab(int index) {
		// 将之前选中的标签，设置为默认颜色
		selectedTab.setTextColor(Color.parseColor("#888888"));
		// The previous tab is greyed first, so an index outside 0 to 4 leaves no tab red and keeps
		// selectedTab pointing at the greyed one.
		switch (index) {
		case 0:
			allTab.setTextColor(Color.parseColor("#ff5955"));
			selectedTab = allTab;
			break;
		case 1:
			userTab.setTextColor(Color.parseColor("#ff5955"));
			selectedTab = userTab;
			break;
		case 2:
			songTab.setTextColor(Color.parseColor("#ff5955"));
			selectedTab = songTab;
			break;
		case 3:
			lyricTab.setTextColor(Color.parseColor("#ff5955"));
			selectedTab = lyricTab;
			break;
		case 4:
			diaryTab.setTextColor(Color.parseColor("#ff5955"));
			selectedTab = diaryTab;
			break;
		}
	}

	@Override
	public void onDataLoaded(String tag, Object ret) {
		super.onDataLoaded(tag, ret);

		if ("searchByType".equals(tag)) {

			SearchBean searchBean_t = (SearchBean) ret;

			// 数据不为空时 重置上拉加载的视图
			if (searchBean_t.getData().getList().size() != 0) {

				// Only group 0 is extended, because paging runs only for single-type results,
				// which keep their rows in that group.
				if (doLoad) {

					// 加入要增加的新数据
					searchBean.getData().getList().get(0).getRows()
							.addAll(searchBean_t.getData().getList().get(0).getRows());

					if (searchBean.getData().getList().get(0).getRows().size() > 0) {

						// 重置上拉加载的初始状态
						listView.setResult(FooterState.FOOTER_GONE);
						searchAdapter.notifyDataSetChanged();
					} else {
						listView.setResult(FooterState.FOOTER_VISIABLE);
						listView.setResult(FooterState.NO_MORE);
					}

					// 功能执行完毕复位
					doLoad = false;
				} else {
					// A new search replaces the bean and builds a fresh adapter bound to
					// searchType. resultType is copied here so later taps and paging follow these
					// results even if the tab changes before the next search.
					searchBean = searchBean_t;													
					
					searchAdapter = new SearchResultAdapter(this,
							searchBean, searchType);
					resultType = searchType;
					listView.setAdapter(searchAdapter);
					listView.setVisibility(View.VISIBLE);
					headerView.setVisibility(View.VISIBLE);
					
					// "all" replies are read as four groups in the order user, song, lyric, diary.
					// Their row counts are kept for mapping taps in onItemClick, and the footer is
					// hidden because these results do not page.
					if ("all".equals(searchType)) {
						listView.setResult(FooterState.FOOTER_GONE);
						userCount = searchBean.getData().getList().get(0).getRows().size();
						songCount = searchBean.getData().getList().get(1).getRows().size();
						lyricCount = searchBean.getData().getList().get(2).getRows().size();
						diaryCount = searchBean.getData().getList().get(3).getRows().size();
						
						
					}
				}
				
				// The offset grows by a fixed 10, matching the default pageLimit: a first search
				// leaves it at 10, and the next page request asks from 10 and leaves it at 20.
				pageOffset += 10;
					
			} else {
				// An empty reply to a page request only ends that load; the rows already shown
				// stay as they are.
				if (doLoad) {
					// An empty page ends this load: 重置上拉加载的初始状态
					listView.setResult(FooterState.FOOTER_GONE);
					doLoad = false;
				} else if (searchAdapter != null) {

					// An empty result on a new search clears the visible list, if there is one.
					searchBean.getData().getList().clear();
					// 刷新切换页面后的视图
					searchAdapter.notifyDataSetChanged();

				}
			}
			
			// Dismissed for every "searchByType" reply, empty or not.
			dismissProgress();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With p as the position minus the header, user rows fill p 1 to userCount, and each later
		// group starts two past the end of the group before it; rows in the gaps open nothing.
		// Example with userCount 3 and songCount 2: positions 2 to 4 open users at rows 0 to 2,
		// position 5 matches no range, and positions 6 and 7 open songs at rows 0 and 1.
		if ("all".equals(resultType)){
			if( (position-1 > 0) && (position-1 < 1 + userCount)){
				//跳转到 用户详情
				Intent intent = new Intent(this, OtherMyPersonalCenterActivity.class);
				intent.putExtra("userid", "" + searchBean.getData().getList().get(0).getRows().get(position-2).getHid());
				startActivity(intent);
			}else if((position-1> 1 + userCount) && (position-1 < 2 + userCount + songCount)){				
				// 跳转到 音乐详情
				Intent intent = new Intent(this, SongDetailActivity.class);
				intent.putExtra("songId", "" + searchBean.getData().getList().get(1).getRows().get(position-3-userCount).getHid());
				startActivity(intent);
			}else if((position-1> 2 + userCount + songCount) && (position-1 < 3 + userCount + songCount + lyricCount)){
				// 跳转到 词 详情
				Intent intent = new Intent(this, LyricDetailActivity.class);
				intent.putExtra("lyric_id", "" + searchBean.getData().getList().get(2).getRows().get(position-4-userCount-songCount).getHid());
				startActivity(intent);
			}else if((position-1> 3 + userCount + songCount + lyricCount) && (position-1 < 4 + userCount + songCount + lyricCount + diaryCount)){
				// 跳转到 音符 详情
				Intent intent = new Intent(this, SoundNoteDetails.class);
				intent.putExtra("hid", "" + searchBean.getData().getList().get(3).getRows().get(position-5-userCount-songCount-lyricCount).getHid());
				startActivity(intent);
			}
		}else if("user".equals(resultType)){
			// 跳转到 用户详情
			Intent intent = new Intent(this, OtherMyPersonalCenterActivity.class);
			// Single-type results keep their rows in group 0, so the row index is the position
			// minus the header row.
			intent.putExtra("userid", "" + searchBean.getData().getList().get(0).getRows().get(position-1).getHid());
			startActivity(intent);
		}else if("song".equals(resultType)){
			if (searchBean.getData().getList().size() >= 1) {
				// 跳转到 音乐详情
				Intent intent = new Intent(this, SongDetailActivity.class);
				intent.putExtra("songId", "" + searchBean.getData().getList().get(0).getRows().get(position-1).getHid());
				startActivity(intent);
			}
		}else if("lrc".equals(resultType)){
			if (searchBean.getData().getList().size() >= 1) {
				// 跳转到 词 详情
				Intent intent = new Intent(this, LyricDetailActivity.class);
				intent.putExtra("lyric_id", "" + searchBean.getData().getList().get(0).getRows().get(position-1).getHid());
				startActivity(intent);
			}
		}else if("diary".equals(resultType)){
			if (searchBean.getData().getList().size() >= 1) {
				// 跳转到 音符 详情
				Intent intent = new Intent(this, SoundNoteDetails.class);
				intent.putExtra("hid", "" + searchBean.getData().getList().get(0).getRows().get(position-1).getHid());
				startActivity(intent);
			}
		}

	}

	@Override
	public void onLoadMore() {
		// 这里做"上拉加载"功能
		if (!"all".equals(resultType)){
		// Paging goes on with the type of the shown results; "all" results never page. More is
		// only requested while fewer rows are held than the server's total.
		int total = searchBean.getData().getList().get(0).getTotal();
		int currentSize = searchBean.getData().getList().get(0).getRows().size();
		if (currentSize < total) {
			// Set before the delayed message is sent so that the reply is appended to the rows
			// already held.
			doLoad = true;
			LogUtils.log("doLoad to true " + doLoad);
			// 147：开始上拉加载的消息
			handler.sendEmptyMessageDelayed(147, 100);
		}
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The footer is switched to its loading state, and the next page is requested at
		// pageOffset under resultType, not searchType, so a tab changed since the last search does
		// not mix types in one list.
		if (msg.what == 147) {
			// 执行 上拉加载
			listView.setResult(FooterState.HAS_MORE);
			listView.setResult(FooterState.LOADING);
			requestSearch(searchEdit.getText().toString(), resultType, ""
					+ pageOffset, "" + pageLimit);
		}
	}

}
