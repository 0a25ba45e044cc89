/*
 * Lists the singers of one rank type in a pull-to-refresh list that loads more pages on demand.
 * The rank title and index come from the launching intent. Each reply from AccountRequester
 * arrives in onDataLoaded by id: "popularsingerList" replaces the list and builds a new adapter,
 * and "popularsingerList2" appends a page. Tapping a row opens that singer's personal center, and
 * SingerAdapter reports back through adapterHandler.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.SingerAdapter;
import com.dratavik.hhmusic.bean.RelevantFriendsBean;
import com.dratavik.hhmusic.listview.PullRefreshAndLoadMoreListView;
import com.dratavik.hhmusic.request.AccountRequester;
import com.dratavik.hhmusic.utils.PrefUtils;

import java.util.List;

/**
 * 热门歌手排行页面
 */

public class HotPopularSingerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	PullRefreshAndLoadMoreListView listView;
	private LinearLayout backLayout;
	int pageSize = 10;
	private String title;
	int index;
	List<RelevantFriendsBean> singers;
	AccountRequester dataLoader;
	private SingerAdapter singerAdapter;
	private String userId;
	private List<RelevantFriendsBean> moreSingers;

	@Override
	public void init() {
		setContentView(R.layout.activity_hot_popularity_singer);
		title = this.getIntent().getStringExtra("title");
		// index defaults to 5, the position that HotActivity's grid uses to open this screen, when
		// the intent carries none.
		index = this.getIntent().getIntExtra("index", 5);
		// The stored user id, or "-1" when none is stored; it is passed on to SingerAdapter.
		userId = PrefUtils.getString("userid", "-1");
		findViews();
	}

	@Override
	public void initData() {
		dataLoader = new AccountRequester(this, this);
		dataLoader.loadRankItems(index, 0, 10, "popularsingerList");
	}

	/**
	 * 初始化视图数据，界面显示
	 **/
	private void findViews() {
		backLayout = (LinearLayout) findViewById(R.id.popularity_singer_topbackbar_back_ll);
		titleView = (TextView) findViewById(R.id.popularity_singer_topbackbar_headname_tv);
		listView = (PullRefreshAndLoadMoreListView) findViewById(R.id.popularity_singer_hotrank_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HotPopularSingerActivity.this,
						OtherMyPersonalCenterActivity.class);
				// Row positions count the list's refresh header, so the singer is at position - 1.
				intent.putExtra("friends_item_selectID", singers.get(position - 1)
						.getId());
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		backLayout.setOnClickListener(this);
		titleView.setText(title);
	}

	/**
	 * 初始化热门歌手排行适配器
	 **/
	private void setupAdapter() {
		// Runs on every first-page reply, so a refresh replaces the adapter with one over the new
		// list.
		singerAdapter = new SingerAdapter(this, singers, userId,
				adapterHandler);
		listView.setAdapter(singerAdapter);
	}

	@Override
	public void initOther() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popularity_singer_topbackbar_back_ll:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onDataLoaded(String id, Object data) {
		super.onDataLoaded(id, data);
		if ("popularsingerList".equals(id)) {
			// 保存歌手数据
			singers = (List<RelevantFriendsBean>) data;
			setupAdapter();
		}
		if ("popularsingerList2".equals(id)) {
			// 追加更多歌手数据
			moreSingers = (List<RelevantFriendsBean>) data;
			// An empty page adds nothing, but completeLoadMore below still ends the loading state.
			if (moreSingers.size() > 0) {
				singers.addAll(moreSingers);
				singerAdapter.notifyDataSetChanged();
			}
			listView.completeLoadMore();
		}
		// Replies under these two ids only close the loading dialog.
		if ("attention_userid".equals(id)
				|| "cancel_userid".equals(id)) {
			dismissLoadingDialog();
		}

	}

	@Override
	public void initListener() {
		// 下拉刷新
		listView.setOnRefreshListener(new PullRefreshAndLoadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Asks for the first page again under the first-page id, which rebuilds the
				// adapter in onDataLoaded.
				dataLoader.loadRankItems(index, 0, 10, "popularsingerList");
			}
		});
		listView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The next page starts after the id of the last singer loaded.
				if (singers != null && singers.size() > 0) {
					// Example: if the last loaded singer has id 57, this request passes 57 where
					// the first page passed 0.
					dataLoader.loadRankItems(index, singers.get(singers.size() - 1)
							.getId(), 10, "popularsingerList2");
				} else {
					showToast("没有了，去关注别的吧");
					listView.completeLoadMore();
				}
			}
		});
	}

	/**
	 * Created along with the activity, so it handles messages on the main thread; message 30 shows
	 * a "not yet available" toast.
	 */
	public Handler adapterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 30 is sent to adapterHandler, which is passed to SingerAdapter.
			case 30:
				showToast("功能暂未开通...");
				break;
			}
		}
	};

}
