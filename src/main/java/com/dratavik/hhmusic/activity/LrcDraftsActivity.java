/*
 * Lists the current user's lyric drafts with pull-to-refresh and paging, deletes one draft when it
 * is swiped, and has an edit mode for deleting several at once. Requests go out through
 * RequestManager under the keys "draftsList", "delLrc" and "delAllDrafts", and onResponse branches
 * on the key that comes back. The loadingMore and refreshing flags decide whether a "draftsList"
 * page is appended to draftsBean or replaces its list. deleteEnabled lets one delete request run
 * at a time: it is cleared when a delete starts and set again by that delete's response or error.
 * The load-more listener stays attached only while fewer drafts are shown than the reported total.
 */
package com.dratavik.hhmusic.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.DraftsAdapter;
import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.ItemActionListener;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class LrcDraftsActivity extends BaseActivity implements View.OnClickListener, ItemActionListener, RefreshLayout.OnLoadListener{

	private ListView listView;
	DraftsListBean draftsBean;
	private RequestManager requester;
	private String totalCount;
	RefreshLayout refreshLayout;
	DraftsAdapter adapter;
	TextView editView;
	/**
	 * Compared in onItemSwipe so the same draft is not sent for deletion twice.
	 */
	private String lastHid;	//保存hid区分重复删除的
	RelativeLayout delAllLayout;
	/**
	 * Row of the last swipe that sent a delete; the "delLrc" response removes this row.
	 */
	private int selectedPos = -1;
	private boolean deleteEnabled = true;
	/**
	 * Becomes true after the first "draftsList" response; until then the edit button does nothing.
	 */
	private boolean dataLoaded = false;
	@Override
	public void initView() {
		pageSize = 20;
		StatusBarUtils.setContentViewWithStatusBar(this, R.layout.activity_lrc_drafts, R.id.drafts_status_bar_height_tv);
		refreshLayout = (RefreshLayout) findViewById(R.id.drafts_item_layout_refrelayout);
		editView = (TextView) findViewById(R.id.drafts_edit_tv);
		delAllLayout = (RelativeLayout) findViewById(R.id.drafts_del_all_rl);
		listView = (ListView) findViewById(R.id.drafts_item_layout_listview);
		RefreshUtils.initRefreshLayout(context, refreshLayout, new DraftsRefreshListener(this), screenHeight/7, R.color.home_red_color_D43C33);
		setItemClickEnabled(true);
	}

	/**
	 * Item clicks are off in edit mode and on otherwise.
	 */
	private void setItemClickEnabled(boolean b) {
		if (b) {
			listView.setOnItemClickListener(new DraftsItemClickListener(this));
		}else {
			listView.setOnItemClickListener(null);
		}
	}

	/**
	 * The user id comes from preferences, "0" if unset; start and size are sent as strings.
	 */
	void requestDrafts(int start, int pageSize) {
		//请求草稿列表
		requester.requestDraftsList(PrefUtils.getString("userid", "0"), start+"", pageSize+"", "draftsList");
	}

	@Override
	public void initData() {
		requester = new RequestManager(this, this);

	}

	@Override
	public void onResponse(String key, Object data) {
		super.onResponse(key, data);
		if ("draftsList".equals(key)) {
			DraftsListBean bean = (DraftsListBean) data;
			// Kept as a string and parsed later, so it must be a plain integer.
			totalCount = bean.getData().getTotal();
			if (bean.getData().getList().size() > 0) {
				editView.setVisibility(View.VISIBLE);
				// Loading more appends the page and moves pageOffset on by pageSize, e.g. from 0
				// to 20.
				if (loadingMore) {	//加载更多的时候
					draftsBean.getData().getList().addAll(bean.getData().getList());
					pageOffset += pageSize;
					loadingMore = false;
				}else if (refreshing) {	//下拉刷新的时候
					// The first refresh adopts the bean itself; later ones change its list in
					// place, since the adapter was built on draftsBean.
					if (draftsBean == null) {
						draftsBean = bean;
					}else {
						draftsBean.getData().getList().clear();
						draftsBean.getData().getList().addAll(bean.getData().getList());
					}
					refreshing = false;
				}
				refreshAdapter();
				refreshLayout.setRefreshing(false);
				// With 20 drafts shown and a total of 35 the load-more listener stays; at 35 of 35
				// it is removed.
				if (draftsBean.getData().getList().size() < Integer.parseInt(totalCount)) {
					refreshLayout.setOnLoadListener(this);
				}else {
					refreshLayout.setOnLoadListener(null);
				}
			}else if (loadingMore) {	// an empty page after the others ends the paging
				loadingMore = false;
				refreshLayout.setOnLoadListener(null);
			}else {
				// An empty first page or refresh hides the edit button and keeps the empty bean;
				// the adapter is dropped so refreshAdapter builds a new one over it.
				editView.setVisibility(View.GONE);
				draftsBean = bean;
				refreshLayout.setRefreshing(false);
				refreshLayout.setOnLoadListener(null);
				if (adapter != null) {
					adapter = null;
				}
				refreshAdapter();
			}
			dataLoaded = true;
		}
		if ("delLrc".equals(key)) {
			hideProgress();
			showToast("删除成功");
			// Removes the swiped row from both the adapter and draftsBean, then allows deleting
			// again.
			adapter.removeItem(selectedPos);
			draftsBean.getData().getList().remove(selectedPos);
			adapter.notifyDataSetChanged();
			deleteEnabled = true;
		}
		if ("delAllDrafts".equals(key)) {
			hideProgress();
			showToast("删除成功");
			// Reloads everything loaded so far as one refresh: with pageOffset 40 and pageSize 20
			// it asks for 60 rows from 0, and refreshing makes the response replace the list.
			refreshing = true;
			editView.setText("编辑");
			requestDrafts(0, pageOffset + pageSize);
			delAllLayout.setVisibility(View.GONE);
			deleteEnabled = true;
			adapter.setSwipeEnabled(true);
			setItemClickEnabled(true);
		}
	}
	@Override
	public void onError(String key, Object data) {
		super.onError(key, data);
		hideProgress();
		if ("delLrc".equals(key) || "delAllDrafts".equals(key)) {
			deleteEnabled = true;	// a failed delete leaves deleting possible
		}
	}

	/**
	 * The first call creates the adapter, registers this activity for swipe callbacks, adds the
	 * header view and enables swiping; later calls only notify.
	 */
	public void refreshAdapter() {
		if (adapter == null) {
			adapter = new DraftsAdapter(this,draftsBean);
			adapter.setItemActionListener(this);
			RefreshUtils.addHeaderView(this, listView, R.layout.header_view_swiperefreshutils);
			adapter.setSwipeEnabled(true);
			listView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initOther() {
	}
	@Override
	public void bindListeners() {
		findViewById(R.id.drafts_back_iv).setOnClickListener(this);
		findViewById(R.id.drafts_edit_tv).setOnClickListener(this);
		findViewById(R.id.drafts_del_all_tv).setOnClickListener(this);
	}
	
	@Override
	public void finishLoadMore() {
		// Posts LoadMoreTask on refreshLayout to run 1500 ms later.
		refreshLayout.postDelayed(new LoadMoreTask(this), 1500);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.drafts_back_iv:
			finish();
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.drafts_edit_tv://多选
			if (dataLoaded) {
				// The label doubles as the mode: "编辑" means not editing and "取消编辑" means editing.
				if ("编辑".equals(editView.getText())) {
					for (int i = 0; i < draftsBean.getData().getList().size(); i++) {
						draftsBean.getData().getList().get(i).setCheckedShow(true);
					}
					editView.setText("取消编辑");
					adapter.notifyDataSetChanged();
					// Rows checked in an earlier session are unchecked and the adapter's positions
					// cleared, so each session starts empty; paging, item clicks and swiping stay
					// off while editing.
					ArrayList<Integer> selectedPosList = adapter.getCheckedPositions();
					for (int i = 0; i < draftsBean.getData().getList().size(); i++) {
						if (selectedPosList.contains(i)) {
							draftsBean.getData().getList().get(i).setIsChecked(false);
						}
					}
					adapter.setCheckMode(true);
					adapter.clearCheckedPositions();
					refreshLayout.setOnLoadListener(null);
					delAllLayout.setVisibility(View.VISIBLE);
					setItemClickEnabled(false);
					adapter.setSwipeEnabled(false);
					adapter.notifyDataSetChanged();
				}else {
					exitEditMode();
				}
			}
			break;
		case R.id.drafts_del_all_tv://删除所有checked项
			// Stays false until the "delAllDrafts" response or error, so a second tap sends
			// nothing.
			if (deleteEnabled) {
				deleteEnabled = false;
				ArrayList<Integer> checkedPos = adapter.getCheckedPositions();
				if (checkedPos.size() > 0) {
					Iterator<Integer> iterator = checkedPos.iterator();
					StringBuffer sb =  new StringBuffer();
					// Joins the checked drafts' hids with commas; the trailing comma is cut below,
					// which works because at least one position is checked.
					while (iterator.hasNext()) {
						sb.append(draftsBean.getData().getList().get(iterator.next()).getHid());
						sb.append(",");
					}
					sb.deleteCharAt(sb.length()-1);
					Log.e("tag", "sb===="+sb.toString());
					showProgress();
					
					requester.deleteDrafts(sb.toString(), "delAllDrafts");
				}else {
					showToast("请至少选择一个");
					deleteEnabled = true;
				}
			}
			break;
		}
		
	}

	/**
	 * Undoes edit mode: hides the checkboxes, restores the label, checks again whether paging is
	 * needed, and turns item clicks and swiping back on.
	 */
	private void exitEditMode() {
		for (int i = 0; i < draftsBean.getData().getList().size(); i++) {
			draftsBean.getData().getList().get(i).setCheckedShow(false);
		}
		editView.setText("编辑");
		if (draftsBean.getData().getList().size() < Integer.parseInt(totalCount)) {
			refreshLayout.setOnLoadListener(this);
		}else {
			refreshLayout.setOnLoadListener(null);
		}
		delAllLayout.setVisibility(View.GONE);
		setItemClickEnabled(true);
		adapter.setSwipeEnabled(true);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemSwipe(View v, int direction, int position, int actionState) {
		// Stored before any check; an action state other than 2 resets it to -1 below.
		this.selectedPos = position;
		if (deleteEnabled) {
			// == compares String objects, so this skips only when the row's hid is the very
			// instance last sent.
			if (lastHid == draftsBean.getData().getList().get(position).getHid()) {
				return;
			} else {
				// Only actionState 2 sends a delete; then deleteEnabled becomes false and only a
				// delete response sets it back.
				if (actionState == 2) {
					showProgress();
					requester.deleteDrafts(draftsBean.getData().getList().get(position).getHid(), "delLrc");
					lastHid = draftsBean.getData().getList().get(position).getHid();
					deleteEnabled = false;
				} else {
					// Other action states send nothing and clear the stored row.
					selectedPos = -1;
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In edit mode Back only leaves edit mode and reports the key as not handled;
			// otherwise the screen finishes and the event still goes to the superclass.
			if ("取消编辑".equals(editView.getText())) {
				exitEditMode();
				return false;
			}else {
				finish();
				AppManager.getAppManager().finishCurrentActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
