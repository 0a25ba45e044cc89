/*
 * Shows one rank list of songs, chosen by the "rankType" extra and titled by the "title" extra,
 * with pull-to-refresh and load-more. Pages are requested with loadRankList under the type
 * "xingeList". onResult either installs the first page or appends a load-more page to rankData,
 * whose list the RankAdapter shows. Tapping a row opens SongDetailActivity for that song.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.RankAdapter;
import com.dratavik.hhmusic.bean.RankBean;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.utils.ViewUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/**
 * 描述：热歌榜歌单
 */
public class NewHotRankActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	// 控件
	private ListView listView;
	/** 标题栏 **/
	private TextView titleBar;
	private TextView headerTitleText;
	RefreshLayout refreshLayout;
	private TextView backText;
	// 数据
	private RequestManager dataLoader;
	private RankBean rankData;
	private RankAdapter rankAdapter;
	private String title;
	private String rankType;

	/**
	 * Offset of the last appended page, advanced by pageSize (10) on each load-more, so 0 becomes
	 * 10, then 20.
	 */
	int pageOffset = 0;
	int pageSize = 10;
	/**
	 * A reply is appended only while this is true.
	 */
	boolean loadingMore = false;
	boolean firstLoad = true;

	@Override
	public void initLayout() {
		StatusBarUtils.initStatusBar(this, R.layout.activity_hot_rank_new, R.id.status_bar_height_tv);

		rankType = getIntent().getStringExtra("rankType");
		title = getIntent().getStringExtra("title");

		findViews();
	}

	private void findViews() {
		View header = findView(R.id.hot_lyric_header);
		// 标题
		headerTitleText = (TextView) header.findViewById(R.id.top_headname_tv);
		backText = (TextView) header.findViewById(R.id.top_back_tv);

		refreshLayout = (RefreshLayout) findViewById(R.id.hot_rank_refresh_layout);
		listView = (ListView) findViewById(R.id.hot_rank_list_view);

		// 下拉刷新样式
		RefreshUtils.initRefreshLayout(context, refreshLayout, new RankRefreshListener(this), screenHeight / 7, R.color.home_red_color_D43C33);

		// 顶部标题栏
		ViewUtils.setTitleBar(titleBar, this);
	}

	@Override
	public void initData() {
		headerTitleText.setText(title);
		dataLoader = new RequestManager(this, this);
	}

	public void loadRankList(int pageOffset, int pageSize) {
		dataLoader.getRankList(rankType, pageOffset, pageSize, "xingeList");
	}

	@Override
	public void initOther() {
	}

	@Override
	public void setListeners() {
		listView.setOnItemClickListener(this);
		// Load-more is on from the start and is removed in onResult once every song is held.
		refreshLayout.setOnLoadListener(new RankLoadMoreListener(this));
		backText.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SongDetailActivity.class);
		// Row 0 is the refresh header added in onResult, so positions shift by one: tapping
		// position 3 opens list index 2.
		intent.putExtra("songId", "" + rankData.getList().get(position - 1).getId());
		intent.putExtra("currentPosition", position - 1);
		intent.putExtra("maxSongCount", rankData.getTotal());
		intent.putExtra("fromWhere", rankType);
		startActivity(intent);
	}

	@Override
	public void onResult(String type, Object result) {
		super.onResult(type, result);
		RankBean _rankData = (RankBean) result;

		if (type.equals("xingeList")) {
			if (_rankData != null) {
				// 首次刷新
				if (firstLoad) {
					// The first bean is kept; later first loads copy into its list, so the list
					// object the adapter holds stays the same.
					if (rankData == null) {
						rankData = _rankData;
					}
					if (rankAdapter == null) {
						rankAdapter = new RankAdapter(this, rankData.getList());
						RefreshUtils.addHeaderView(this, listView, R.layout.header_view_swiperefreshutils);
						listView.setAdapter(rankAdapter);
					} else {
						// Clear then addAll replaces the shown rows in place.
						rankData.getList().clear();
						rankData.getList().addAll(_rankData.getList());
					}
					firstLoad = false;
				} else if (loadingMore) {
					// Assumes rankData exists from an earlier first load.
					rankData.getList().addAll(_rankData.getList());
					pageOffset += pageSize;
					loadingMore = false;
				}
			}
			// A first reply without data leaves no adapter and no rank data yet.
			if (rankAdapter != null) {
				rankAdapter.notifyDataSetChanged();
			}
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
			// Cleared even when the reply had no data.
			firstLoad = false;

			// With a total of 30 and 30 songs held, load-more is switched off; nothing here turns
			// it back on.
			if (rankData != null && rankData.getTotal() <= rankData.getList().size()) {
				refreshLayout.setOnLoadListener(null);
			}
		}
	}

	@Override
	public void onDataFailed(String type, Object result) {
		super.onDataFailed(type, result);
	}
}
