/*
 * Shows one tab of the personal center's list screen. The host activity's type picks own songs
 * (1), own lyrics or drafts (2) or collections (3), and the tab position picks the sub-list.
 * loadData sends a request tagged with a string; onSuccess routes that tag to handleResult, which
 * casts the bean and hands it to one update method. Each update method replaces the list on a
 * first page, or appends a further page and advances offset, then enables load-more only while
 * fewer rows than the total are held. Publish and delete actions remember selectedIndex, so the
 * success callback or a detail-screen result removes that row from both the adapter and the bean
 * list.
 */
package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.activity.LyricDetailActivity;
import com.dratavik.hhmusic.activity.LyricsEditActivity;
import com.dratavik.hhmusic.activity.MyCenterSongLyricCollectActivity;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.activity.SongDetailActivity;
import com.dratavik.hhmusic.adapter.LyricAdapter;
import com.dratavik.hhmusic.adapter.LyricCollectAdapter;
import com.dratavik.hhmusic.adapter.MyCenterDraftsAdapter;
import com.dratavik.hhmusic.adapter.SongAdapter;
import com.dratavik.hhmusic.adapter.SongCollectAdapter;
import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.bean.MyCenterLyricBean;
import com.dratavik.hhmusic.bean.MyCenterLyricCollectBean;
import com.dratavik.hhmusic.bean.MyCenterSongBean;
import com.dratavik.hhmusic.bean.MyCenterSongCollectBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.ItemActionListener;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

public class MyCenterSongLryicCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		ItemActionListener {

	RefreshLayout refreshLayout;
	private ListView listView;
	private RequestManager dataRequest;
	// 自己作品的请求结果数据
	private MyCenterSongBean songData;
	private MyCenterLyricBean lyricData;
	private DraftsListBean draftsData;
	// 收藏歌曲
	private MyCenterSongCollectBean songCollectData;
	// 收藏歌词
	private MyCenterLyricCollectBean lyricCollectData;
	/**
	 * Each list kind keeps its result bean next to the adapter built from it; only the pair
	 * matching listType and tabPosition gets filled.
	 */
	private SongAdapter songAdapter;
	private LyricAdapter lyricAdapter;
	private SongCollectAdapter songCollectAdapter;
	private LyricCollectAdapter lyricCollectAdapter;
	private MyCenterDraftsAdapter draftsAdapter;

	/**
	 * Kept only to read the host's type during initData.
	 */
	private MyCenterSongLyricCollectActivity parentActivity;

	// 区分是歌曲界面还是歌词界面
	private String tabPosition;
	private String lastSongId, lastLyricId;
	/**
	 * A value of 0, or a type outside 1 to 3, makes loadData send nothing.
	 */
	private int listType;// [1表示自己作品歌曲，2表示自己作品歌词，//3这个是收藏(包含歌曲和歌词两个子类),]
	// 打开和删除时用
	private int selectedIndex = -1;
	/**
	 * draftLyricId holds the id of the listType 2 row last acted on, and clickedLyricId holds the
	 * one last opened.
	 */
	private String draftLyricId, clickedLyricId;
	private String userId;
	/**
	 * Turns true in initData once the views are found; loadContent does nothing before that.
	 */
	private boolean dataReady = false;
	private View rootView;
	private boolean showLoading = true;// 是否显示加载动画
	private boolean needsReload = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mycenter_viewpager_item_layout, container, false);
		return rootView;
	}

	@Override
	protected void loadContent() {
		// Both gates are needed: a page set up off-screen waits for the visibility hint, and a
		// hint that arrives before initData waits for its first call.
		if (dataReady && userVisible) {
			// With a screenHeight of 1920, the value passed is 1920 / 7 = 274 by integer division.
			if (showLoading) {
				// 设置需要显示动画
				RefreshUtils.startRefresh(loadHandler, refreshLayout, new CollectRefreshListener(this), screenHeight / 7,
						R.color.home_red_color_D43C33);
			} else {
				// 手动刷新
				RefreshUtils.refresh(refreshLayout);
			}
		}
	}

	@Override
	public void initData() {
		// The arguments must carry position as "0", "1" or "2"; loadData parses it as an int and
		// other methods compare the string, so a missing value fails with an exception there.
		tabPosition = this.getArguments().getString("position");
		// The host must be MyCenterSongLyricCollectActivity, or the cast throws; its type is read
		// once, so listType is fixed for this page.
		parentActivity = (MyCenterSongLyricCollectActivity) getActivity();
		listType = parentActivity.type;
		// findView works here because the base class calls initData from onActivityCreated, after
		// onCreateView has returned rootView.
		refreshLayout = (RefreshLayout) findView(R.id.mycenter_viewpager_item_layout_refrelayout);
		listView = (ListView) findView(R.id.mycenter_viewpager_item_layout_listview);
		listView.setOnItemClickListener(this);
		dataReady = true;

		// An unstored user id gives an empty string here, while the drafts request reads the same
		// key with "0" as its default.
		userId = PrefUtils.getString("userid", "");
		// 第一次加载内容
		if (showLoading) {
			// This is the first load at setup; if the page is not yet visible, the gates in
			// loadContent defer it to setUserVisibleHint.
			loadContent();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	};

	@Override
	public void initRequest() {
		// Called from the base onCreate, so dataRequest exists before initData can start the first
		// load.
		dataRequest = new RequestManager(getActivity(), this);
	}

	@Override
	protected void loadData(int offset, int limit) {
		// The tag passed last comes back as the code in onSuccess; drafts reuse MyCenterLrcList,
		// and handleResult tells them apart by tab "2".
		if (listType == 0) {

		} else if (listType == 1) {
			// In both work lists, tab 0 passes 1 and tab 1 passes 0 as the fourth argument;
			// onItemClick likewise marks tab 0 with isOpen true.
			if (Integer.parseInt(tabPosition) == 0) {
				dataRequest.requestWorkSongs("0", offset, limit, 1, "MyCenterWorkList");
			} else if (Integer.parseInt(tabPosition) == 1) {
				dataRequest.requestWorkSongs("0", offset, limit, 0, "MyCenterWorkList");
			}
		} else if (listType == 2) {
			if (Integer.parseInt(tabPosition) == 0) {
				dataRequest.requestWorkLyrics("0", offset, limit, 1, "MyCenterLrcList");
			} else if (Integer.parseInt(tabPosition) == 1) {
				dataRequest.requestWorkLyrics("0", offset, limit, 0, "MyCenterLrcList");
			} else if (Integer.parseInt(tabPosition) == 2) {
				// Drafts take the user id and the paging values as strings, so an offset of 10 and
				// a limit of 10 become "10" and "10".
				dataRequest.requestDrafts(PrefUtils.getString("userid", "0"), String.valueOf(offset), String.valueOf(limit),
						"MyCenterLrcList");
			}
		} else if (listType == 3) {
			if (Integer.parseInt(tabPosition) == 0) {
				// 加载歌曲
				dataRequest.requestSongCollects(userId, offset, limit, 1, "MyCenterSongCollectList");
			} else if (Integer.parseInt(tabPosition) == 1) {
				// 加载歌词
				dataRequest.requestLyricCollects(userId, offset, limit, 0, "MyCenterLyricCollectList");
			}
		}
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initAdapters() {
	}
	
	@Override
	public void onRequestEnd() {
		// Posted on refreshLayout's queue, so the delayed task runs on the UI thread 1500 ms after
		// a request ends.
		refreshLayout.postDelayed(new CollectDelayedTask(this), 1500);
	}

	@Override
	public void onSuccess(String code, Object msg) {
		super.onSuccess(code, msg);
		// Tags come from loadData for list pages and from onItemAction for publish and delete.
		if ("MyCenterWorkList".equals(code)) {
			handleResult(msg, 1);
		} else if ("openSong".equals(code) || "openLyric".equals(code)) {
			if (listType == 1) {
				// The bounds check keeps an out-of-range selection from throwing; -1 means no row
				// was selected.
				if (selectedIndex >= 0 && selectedIndex < songData.getData().getList().size()) {
					songAdapter.removeItem(selectedIndex);
					songData.getData().getList().remove(selectedIndex);
				}
				needsReload = true;
				// Requests again every row loaded so far: offset is the last page's start.
				loadData(0, offset + pageSize);
				showToast("公开发布成功");
			} else if (listType == 2) {
				// lyricData is only filled on tabs 0 and 1, so null here is taken as the drafts
				// tab, and removeCurrentItem takes its drafts branch.
				if (lyricData == null) {
					// A published draft leaves the drafts.
					removeCurrentItem();
				} else if (selectedIndex >= 0 && selectedIndex < lyricData.getData().getList().size()) {
					lyricAdapter.removeItem(selectedIndex);
					lyricData.getData().getList().remove(selectedIndex);
				}
				loadData(0, offset + pageSize);
				showToast("公开发布成功");
			}
		} else if ("requestDeleteSong".equals(code) || "requestDeleteLyric".equals(code)) {
			showToast("删除成功");
			// The row removed is the one onItemAction stored in selectedIndex when the delete was
			// sent.
			removeCurrentItem();
			needsReload = true;
		} else if ("MyCenterLrcList".equals(code)) {
			handleResult(msg, 2);
		} else if ("MyCenterSongCollectList".equals(code) || "MyCenterLyricCollectList".equals(code)) {
			handleResult(msg, 3);
		}
	}

	private void removeCurrentItem() {
		// Picks the list by the same listType and tab rules as loadData; a selectedIndex of -1
		// removes nothing.
		if (selectedIndex >= 0) {
			if (listType == 1) {
				songAdapter.removeItem(selectedIndex);
				songData.getData().getList().remove(selectedIndex);
				songAdapter.notifyDataSetChanged();
			} else if (listType == 2 && lyricData == null) {
				draftsAdapter.removeItem(selectedIndex);
				draftsData.getData().getList().remove(selectedIndex);
				draftsAdapter.notifyDataSetChanged();
			} else if (listType == 2) {
				lyricAdapter.removeItem(selectedIndex);
				lyricData.getData().getList().remove(selectedIndex);
				lyricAdapter.notifyDataSetChanged();
			} else if (listType == 3) {
				if (tabPosition.equals("0")) {
					songCollectAdapter.removeItem(selectedIndex);
					songCollectData.getData().getList().remove(selectedIndex);
					songCollectAdapter.notifyDataSetChanged();
				} else if (tabPosition.equals("1")) {
					lyricCollectAdapter.removeItem(selectedIndex);
					lyricCollectData.getData().getList().remove(selectedIndex);
					lyricCollectAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 数据加载回调结果处理： 加载我的作品页面数据
	 * 
	 * @param page
	 */
	public void handleResult(Object page, int type) {
		// type comes from the tag, and loadData chose that tag from the same listType and tab, so
		// each cast expects the bean of the request that used that tag.
		if (type == 1) {
			updateSongList((MyCenterSongBean) page);
		} else if (type == 2) {
			if (tabPosition.equals("2")) {
				updateDraftsList((DraftsListBean) page);
			} else {
				updateLyricList((MyCenterLyricBean) page);
			}
		} else if (type == 3) {
			if (tabPosition.equals("0")) {
				// 只加载歌曲
				updateSongCollectList((MyCenterSongCollectBean) page);
			} else if (tabPosition.equals("1")) {
				updateLyricCollectList((MyCenterLyricCollectBean) page);
			}
		}
	}

	/**
	 * Take a total of 25. The first page of 10 creates songData and the adapter and turns
	 * load-more on, since 10 < 25. onLoad then calls loadData(10, 10); that page is appended and
	 * offset goes from 0 to 10. The next call is loadData(20, 10); its 5 rows bring the size to
	 * 25, and load-more is switched off.
	 */
	public void updateSongList(MyCenterSongBean page) {
		if (page != null) {
			// An empty page changes neither the list, offset nor loadingMore; only the spinner is
			// stopped below.
			if (page.getData().getList().size() > 0) {
				if (loadingMore) {

					if (songData != null) {
						this.songData.getData().getList().addAll(page.getData().getList());
						loadingMore = false;
						offset += pageSize;
					}

				} else if (firstPage) {
					// The first result becomes the kept bean and the adapter is built once; later
					// first-page results clear and refill that bean in place.
					if (songData == null) {
						songData = page;
						if (songAdapter == null) {
							songAdapter = new SongAdapter(getActivity(), songData);
							// onItemClick subtracts one from each position to skip the header
							// added here.
							RefreshUtils.addHeader(getActivity(), listView,
									R.layout.header_view_swiperefreshutils);
							songAdapter.setItemActionListener(this);
							listView.setAdapter(songAdapter);
						}

					} else {
						this.songData.getData().getList().clear();
						this.songData.getData().getList().addAll(page.getData().getList());
					}
					firstPage = false;
				}

				if (this.songData != null) {
					// The total is copied from the newest page, so a changed server count moves
					// the load-more decision.
					songData.getData().setTotal(page.getData().getTotal());
					songAdapter.notifyDataSetChanged();
					if (songData.getData().getList().size() < songData.getData().getTotal()) {
						refreshLayout.setOnLoadListener(this);
					} else {
						refreshLayout.setOnLoadListener(null);
					}
				}
			}

		}
		// Runs for null and empty pages too, so the spinner is stopped for every result this
		// method receives.
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Same paging as updateSongList, plus the ListView visibility handling below.
	 */
	public void updateLyricList(MyCenterLyricBean page) {
		if (page != null) {
			if (page.getData().getList().size() > 0) {
				if (loadingMore) {

					if (lyricData != null) {
						lyricData.getData().getList().addAll(page.getData().getList());
						loadingMore = false;
						offset += pageSize;
					}

				} else if (firstPage) {
					if (lyricData == null) {
						lyricData = page;
						if (lyricAdapter == null) {
							lyricAdapter = new LyricAdapter(getActivity(), lyricData);
							RefreshUtils.addHeader(getActivity(), listView,
									R.layout.header_view_swiperefreshutils);
							lyricAdapter.setItemActionListener(this);
							listView.setAdapter(lyricAdapter);
						}
					} else {
						this.lyricData.getData().getList().clear();
						this.lyricData.getData().getList().addAll(page.getData().getList());
					}
					firstPage = false;
				}

				listView.setVisibility(View.VISIBLE);
				if (this.lyricData != null) {
					lyricData.getData().setTotal(page.getData().getTotal());
					lyricAdapter.notifyDataSetChanged();
					if (lyricData.getData().getList().size() < lyricData.getData().getTotal()) {
						refreshLayout.setOnLoadListener(this);
					} else {
						refreshLayout.setOnLoadListener(null);
					}
				}

			} else if (!loadingMore) {
				// Only the lyric list hides the ListView on an empty page (not an empty further page);
				// a page with rows shows it again.
				listView.setVisibility(View.GONE);
			}
		}
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Same paging as updateSongList, except that the drafts total arrives as a string.
	 */
	public void updateDraftsList(DraftsListBean page) {
		if (page != null) {
			if (page.getData().getList().size() > 0) {
				if (loadingMore) {

					if (draftsData != null) {
						draftsData.getData().getList().addAll(page.getData().getList());
						loadingMore = false;
						offset += pageSize;
					}

				} else if (firstPage) {
					if (draftsData == null) {
						draftsData = page;
						if (lyricAdapter == null) {
							draftsAdapter = new MyCenterDraftsAdapter(getActivity(), draftsData);
							RefreshUtils.addHeader(getActivity(), listView,
									R.layout.header_view_swiperefreshutils);
							draftsAdapter.setItemActionListener(this);
							listView.setAdapter(draftsAdapter);
						}
					} else {
						this.draftsData.getData().getList().clear();
						this.draftsData.getData().getList().addAll(page.getData().getList());
					}
					firstPage = false;
				}

				if (this.draftsData != null) {
					draftsData.getData().setTotal(page.getData().getTotal());
					draftsAdapter.notifyDataSetChanged();
					// The total is parsed with Integer.parseInt, so a non-numeric total throws
					// NumberFormatException.
					if (draftsData.getData().getList().size() < Integer.parseInt(draftsData
							.getData().getTotal())) {
						refreshLayout.setOnLoadListener(this);
					} else {
						refreshLayout.setOnLoadListener(null);
					}
				}

			}
		}
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Same paging as updateSongList, for collected lyrics.
	 */
	private void updateLyricCollectList(MyCenterLyricCollectBean page) {
		if (page != null) {
			if (page.getData().getList().size() > 0) {
				if (loadingMore) {

					if (lyricCollectData != null) {
						lyricCollectData.getData().getList().addAll(page.getData().getList());
						loadingMore = false;
						offset += pageSize;
					}

				} else if (firstPage) {
					if (lyricCollectData == null) {
						lyricCollectData = page;
						if (lyricCollectAdapter == null) {
							lyricCollectAdapter = new LyricCollectAdapter(getActivity(),
									lyricCollectData);
							RefreshUtils.addHeader(getActivity(), listView,
									R.layout.header_view_swiperefreshutils);
							lyricCollectAdapter.setItemActionListener(this);
							listView.setAdapter(lyricCollectAdapter);
						}
					} else {
						this.lyricCollectData.getData().getList().clear();
						this.lyricCollectData.getData().getList().addAll(page.getData().getList());
					}
					firstPage = false;
				}

				if (this.lyricCollectData != null) {
					lyricCollectData.getData().setTotal(page.getData().getTotal());
					lyricCollectAdapter.notifyDataSetChanged();
					if (lyricCollectData.getData().getList().size() < lyricCollectData.getData()
							.getTotal()) {
						refreshLayout.setOnLoadListener(this);
					} else {
						refreshLayout.setOnLoadListener(null);
					}
				}
			}
		}
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Same paging as updateSongList, for collected songs.
	 */
	private void updateSongCollectList(MyCenterSongCollectBean page) {
		if (page != null) {
			if (page.getData().getList().size() > 0) {
				if (loadingMore) {
					if (songCollectData != null) {
						songCollectData.getData().getList().addAll(page.getData().getList());
						loadingMore = false;
						offset += pageSize;
					}
				} else if (firstPage) {
					if (songCollectData == null) {
						songCollectData = page;
						if (songCollectAdapter == null) {
							songCollectAdapter = new SongCollectAdapter(getActivity(),
									songCollectData);
							RefreshUtils.addHeader(getActivity(), listView,
									R.layout.header_view_swiperefreshutils);
							songCollectAdapter.setItemActionListener(this);
							listView.setAdapter(songCollectAdapter);
						}
					} else {
						this.songCollectData.getData().getList().clear();
						this.songCollectData.getData().getList().addAll(page.getData().getList());
					}
					firstPage = false;
				}

				if (this.songCollectData != null) {
					songCollectData.getData().setTotal(page.getData().getTotal());
					songCollectAdapter.notifyDataSetChanged();
					if (songCollectData.getData().getList().size() < songCollectData.getData()
							.getTotal()) {
						refreshLayout.setOnLoadListener(this);
					} else {
						refreshLayout.setOnLoadListener(null);
					}
				}
			}
		}
		refreshLayout.setRefreshing(false);
	}

	/**
	 * position is used directly as an index into the bean list, without the header offset that
	 * onItemClick subtracts. viewId 1 publishes and viewId 2 deletes; other values reset
	 * selectedIndex to -1, so a later success removes nothing.
	 */
	@Override
	public void onItemAction(View item, int itemIndex, int position, int viewId) {
		selectedIndex = position;
		if (listType == 1) {
			if (lastSongId != songData.getData().getList().get(position).getHid()) {
				if (viewId == 1) {
					dataRequest.publishWork("1", songData.getData().getList().get(position).getHid(), "openSong");
				} else if (viewId == 2) {
					dataRequest.deleteSong(songData.getData().getList().get(position).getHid(),
							"requestDeleteSong");
				} else {
					selectedIndex = -1;
				}
				lastSongId = songData.getData().getList().get(position).getHid();
			}
		} else if (listType == 2) {
			// lyricData is null on the drafts tab, so the id comes from whichever list this tab
			// shows.
			if (lyricData != null) {
				draftLyricId = lyricData.getData().getList().get(position).getHid();
			} else {
				draftLyricId = draftsData.getData().getList().get(position).getHid();
			}
			if (lastLyricId != draftLyricId) {
				if (viewId == 1) {
					dataRequest.publishWork("2", draftLyricId, "openLyric");
				} else if (viewId == 2) {
					dataRequest.deleteLyric(draftLyricId, "requestDeleteLyric");
				} else {
					selectedIndex = -1;
				}
			}
		} else if (listType == 3) {
			// Collections only support removal; both calls pass "2", and the delete tags send
			// their success to the branch that removes the row.
			if (viewId == 2) {
				// 先判断页签，另一页签的数据为空
				if (tabPosition.equals("0")
						&& lastSongId != songCollectData.getData().getList().get(position).getHid()) {
					dataRequest.removeSongCollect(songCollectData.getData().getList().get(position).getHid(), "2",
							"requestDeleteSong");
				}
				if (tabPosition.equals("1")
						&& lastLyricId != lyricCollectData.getData().getList().get(position).getHid()) {
					dataRequest.removeLyricCollect(lyricCollectData.getData().getList().get(position).getHid(), "2",
							"requestDeleteLyric");
				}
			} else {
				selectedIndex = -1;
			}
		}
		needsReload = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the header row, so position - 1 is the bean index: tapping the first
		// song gives position 1 and index 0.
		if (listType == 1) {
			Intent intent = new Intent(getActivity(), SongDetailActivity.class);
			intent.putExtra("songId", songData.getData().getList().get(position - 1).getHid());
			intent.putExtra("fromWhere", "myPersonnal");// 从个人作品列表进入
			intent.putExtra("currentPosition", position - 1);
			intent.putExtra("userId", userId);
			intent.putExtra("maxSongCount", songData.getData().getTotal());
			if ("0".equals(tabPosition)) {
				intent.putExtra("isOpen", true);
			} else {
				intent.putExtra("isOpen", false);
			}

			startActivity(intent);
		} else if (listType == 2) {
			// Remembered so that a deletion reported back by the detail screen removes this row in
			// onActivityResult.
			selectedIndex = position - 1;
			if (lyricData != null) {
				clickedLyricId = lyricData.getData().getList().get(position - 1).getHid();
				Intent intent = new Intent(getActivity(), LyricDetailActivity.class);
				intent.putExtra("lyric_id", clickedLyricId);
				intent.putExtra("isFromPersonal", "isFromPersonal");
				startActivityForResult(intent, 1302);
			} else {
				clickedLyricId = draftsData.getData().getList().get(position - 1).getHid();
				Intent intent = new Intent(getActivity(), LyricsEditActivity.class);
				intent.putExtra("lrcId", clickedLyricId);
				startActivity(intent);
				// Set after startActivity returns; the edit screen is created later on the main
				// thread, so it reads the flag as true.
				AppConfig.isFromDraft = true;// 从草稿进入
			}
		} else if (listType == 3) {
			// 收藏的

			if (tabPosition.equals("0")) {
				Intent intent = new Intent(getActivity(), SongDetailActivity.class);
				intent.putExtra("songId", songCollectData.getData().getList().get(position - 1)
						.getHid());
				intent.putExtra("fromWhere", "collection");// 从收藏进入
				intent.putExtra("currentPosition", position - 1);
				intent.putExtra("userId", userId);
				intent.putExtra("maxSongCount", songCollectData.getData().getTotal());
				startActivity(intent);
			} else if (tabPosition.equals("1")) {

				Intent intent = new Intent(getActivity(), LyricDetailActivity.class);
				intent.putExtra("lyric_id", lyricCollectData.getData().getList().get(position - 1)
						.getHid());
				startActivity(intent);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 1302 whose extras hold isDel true removes the row that onItemClick stored in
		// selectedIndex.
		switch (resultCode) {
		case 1302:
			// 处理删除了作品
			if (data.getExtras().getBoolean("isDel")) {

				removeCurrentItem();
			}
			break;

		default:
			break;
		}
	}

}
