/*
 * Shows one rank list with pull-to-refresh and load-more: lyrics when the index from the intent is
 * 2 or 3, songs for any other index. The index decides which of the two lists each method uses.
 * onDataLoaded fills that list on "xingeList" and appends to it on "xingeList1"; onLoadMore uses
 * its last id as the next cursor; and onItemClick opens the matching detail screen.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.HotRankAdapter;
import com.dratavik.hhmusic.bean.HotRankListBean;
import com.dratavik.hhmusic.bean.HotRankLrcBean;
import com.dratavik.hhmusic.listview.PullRefreshAndLoadMoreListView;
import com.dratavik.hhmusic.request.AccountRequester;

import java.util.List;

/**
 * 热门歌曲,热门歌词，最新歌曲，最新歌词，老师推荐
 *
 */
public class HotRankActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	TextView titleView;
	ImageView backButton;
	PullRefreshAndLoadMoreListView listView;
	String title;
	int index;
	List<HotRankListBean> songs;
	List<HotRankLrcBean> lyrics;
	HotRankAdapter rankAdapter;
	AccountRequester dataLoader;
	private List<HotRankListBean> moreSongs;
	private List<HotRankLrcBean> moreLyrics;
	int pageSize = 10;
	Handler handler = new Handler();

	@Override
	public void init() {
		setContentView(R.layout.activity_hotrank);
		// index defaults to 0, which means songs; title stays null if the intent has none.
		index = this.getIntent().getIntExtra("index", 0);
		title = this.getIntent().getStringExtra("title");
		findViews();
	}

	@Override
	public void initData() {
		dataLoader = new AccountRequester(this, this);
		// First page: cursor 0 and ten items, under the id "xingeList".
		dataLoader.loadRankItems(index, 0, 10, "xingeList");
	}

	/**
	 * 初始化视图数据
	 **/
	final void findViews() {
		titleView = (TextView) findViewById(R.id.topbackbar_headname_tv);
		titleView.setText(title);
		listView = (PullRefreshAndLoadMoreListView) findViewById(R.id.hotrank_lv);
		listView.setOnItemClickListener(this);
		backButton = (ImageView) findViewById(R.id.topbackbar_back_iv);
	}

	@Override
	public void initOther() {
	}

	@Override
	public void initListener() {
		// 下拉刷新
		listView.setOnRefreshListener(new PullRefreshAndLoadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dataLoader.loadRankItems(index, 0, 10, "xingeList");
			}
		});
		listView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: if the last loaded song has id 120, the next request passes 120 as the
				// cursor, for ten more items.
				if (index == 2 || index == 3) {
					if (lyrics != null && lyrics.size() > 0) {
						dataLoader
								.loadRankItems(index,
										lyrics.get(lyrics.size() - 1).getId(), 10,
										"xingeList1");
					} else {
						showToast("没有了，去关联别的吧");
						listView.completeLoadMore();
					}
				} else {
					if (songs != null && songs.size() > 0) {
						dataLoader
								.loadRankItems(index, songs.get(songs.size() - 1).getId(),
										10, "xingeList1");
					} else {
						showToast("没有了，去关联别的吧");
						listView.completeLoadMore();
					}

				}

			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotRankActivity.this.finish();
			}
		});
	}

	@Override
	public void onDataLoaded(String id, Object data) {
		super.onDataLoaded(id, data);
		if ("xingeList".equals(id)) {
			// 保存热门歌曲数据或者歌词数据
			if (index == 2 || index == 3) {
				lyrics = (List<HotRankLrcBean>) data;
			} else {
				songs = (List<HotRankListBean>) data;
			}
			// The adapter is built with both lists, one of them null, on every first-page load, so a
			// refresh shows the new list.
			rankAdapter = new HotRankAdapter(HotRankActivity.this, songs,
					lyrics, index);
			listView.setAdapter(rankAdapter);

		}
		// "xingeList1" appends a page; an empty page only ends the load.
		if ("xingeList1".equals(id)) {
			if (index == 2 || index == 3) {
				moreLyrics = (List<HotRankLrcBean>) data;
				if (moreLyrics.size() > 0) {
					// Appending needs the first page to be loaded already; onLoadMore only asks
					// for more when the list is non-empty.
					lyrics.addAll(moreLyrics);
					rankAdapter.notifyDataSetChanged();
				}
			} else {
				this.moreSongs = (List<HotRankListBean>) data;
				if (moreSongs.size() > 0) {
					songs.addAll(moreSongs);
					rankAdapter.notifyDataSetChanged();
				}
			}
			// Called for empty and full pages alike, so the load-more footer always resets.
			listView.completeLoadMore();
		}
	}

	/**
	 * 监听ListView的Item的点击事件
	 *
	 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到歌曲或歌词详情页
		if (index == 2 || index == 3) {
			// Row 0 is the list's refresh header, so position - 1 indexes the loaded list; the id
			// is sent as a string.
			Intent intent = new Intent(HotRankActivity.this,
					LyricDetailActivity.class);
			intent.putExtra("lyric_id", lyrics.get(position - 1).getId() + "");
			startActivity(intent);
		} else {
			Intent intent = new Intent(HotRankActivity.this,
					SongDetailActivity.class);
			intent.putExtra("songId", songs.get(position - 1).getId() + "");
			startActivity(intent);
		}
	}

}
