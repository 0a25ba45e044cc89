/*
 * Shows another user's fans in a paged, pull-to-refresh list and keeps each row's follow state in
 * step with follow and unfollow responses. Data flows from RequestManager into onSuccess, which
 * fills fansList for FansAdapter according to the base class firstPage and loadingMore flags. The
 * load-more listener is attached while fewer rows are held than the server total and removed in
 * onFinish once they match. A local broadcast receiver, registered in onActivityCreated and
 * unregistered in onDestroy, lets the host activity ask for the list to be refreshed.
 */
package com.dratavik.hhmusic.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.activity.OtherMyPersonalCenterActivity;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.adapter.FansAdapter;
import com.dratavik.hhmusic.bean.FriendsBean;
import com.dratavik.hhmusic.utils.LogUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OtherPersonalCenterFansFragment extends BaseFragment implements RefreshLayout.OnLoadListener {

	RefreshLayout refreshLayout;
	private ListView listView;
	FansAdapter fansAdapter;
	/**
	 * Shared with fansAdapter and mutated in place, so notifyDataSetChanged is enough to show
	 * changes.
	 */
	List<FriendsBean.DataEntity.ListEntity> fansList = new ArrayList<>();
	RequestManager dataRequester;
	private String userId;
	private FriendsBean friendsBean;
	private TextView titleView, backView;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver refreshReceiver;
	//当前点击的条目中的数字
	int clickedPosition=-1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personalcenter_fans, container, false);
	}

	@Override
	public void initViews() {
		StatusBarUtils.setStatusBarHeight(getActivity(), this, R.id.status_bar_height_tv);
		refreshLayout = (RefreshLayout) getView().findViewById(R.id.fragment_fans_refresh_layout);
		listView = (ListView) getView().findViewById(R.id.fragment_fans_list_view);
		backView= (TextView) getView().findViewById(R.id.top_back_tv);
		titleView = (TextView) getView().findViewById(R.id.top_headname_tv);
		// The title count comes from the host activity's profile details, not from the rows
		// loaded.
		titleView.setText("粉丝" + "(" + ((OtherMyPersonalCenterActivity) getActivity()).userDetail.getData().getFansCount() + ")");
		RefreshUtils.setupRefreshLayout(mainHandler, refreshLayout, new FansRefreshAction(this), 200, R.color.home_red_color_D43C33);
	}

	@Override
	public void initData() {
		fansAdapter = new FansAdapter(getActivity(), fansList);
		dataRequester = new RequestManager(getActivity(), this);
		userId = ((OtherMyPersonalCenterActivity) getActivity()).userId;
	}

	@Override
	protected void loadData(int offset, int pageSize) {
		super.loadData(offset, pageSize);
		dataRequester.requestFansList(userId, offset, pageSize, "MyFansList");
	}

	@Override
	public void bindAdapter() {
		listView.setAdapter(fansAdapter);
	}

	@Override
	public void bindListeners() {
		backView.setOnClickListener(new FansBackClickListener(this));
		// Load-more is attached here only when an earlier response is already known and the total
		// exceeds the rows held; on first binding friendsBean is still null, so onSuccess attaches
		// it instead.
		if (friendsBean != null && fansList != null) {
			if (friendsBean.getTotal() > fansList.size()) {
				refreshLayout.setOnLoadListener(this);
			}
		}
		listView.setOnItemClickListener(new FansItemClickListener(this));

	}

	@Override
	public void onSuccess(String action, Object obj) {
		super.onSuccess(action, obj);
		if ("MyFansList".equals(action)) {
			friendsBean = (FriendsBean) obj;
			// Only a non-empty page changes the list or the adapter, so an empty page keeps the
			// rows already shown.
			if (friendsBean.getData().getList().size() > 0 && friendsBean != null) {
				if (loadingMore) {
					fansList.addAll(friendsBean.getData().getList());
					// offset grows by pageSize only after a load-more page has been appended.
					offset += pageSize;
					loadingMore = false;
				} else if (firstPage) {
					fansList.clear();
					fansList.addAll(friendsBean.getData().getList());
					firstPage = false;
				}
				fansAdapter.notifyDataSetChanged();
			}
			// Attaches load-more if none is set and rows remain, for example 20 rows held with a
			// total of 35.
			if (refreshLayout.getOnLoadLitenner() == null && fansList.size() < friendsBean.getData().getTotal()) {
				refreshLayout.setOnLoadListener(this);
			}
			// The spinner is stopped only if it is running.
			if (refreshLayout.isRefreshing()) {
				LogUtils.log("quxiao refreshing");
				refreshLayout.setRefreshing(false);
			}
		}else if ("requestAttentionUser".equals(action)){
			if (clickedPosition>=0&&clickedPosition<fansList.size()){
				// Follow and unfollow responses store the state as the strings "1" and "0" on the
				// selected row, then redraw.
				fansList.get(clickedPosition).setIsAttention("1");
			}
			fansAdapter.notifyDataSetChanged();
		}else if ("requestCancleAttentionUser".equals(action)){
			if (clickedPosition>=0&&clickedPosition<fansList.size()){
				fansList.get(clickedPosition).setIsAttention("0");
			}
			fansAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProgress(String action, Object obj) {
		super.onProgress(action, obj);
		// The loading dialog is shown only for follow and unfollow requests; list loads keep the
		// refresh spinner instead.
		if ("requestAttentionUser".equals(action) || "requestCancleAttentionUser".equals(action)) {
			showLoading();
		}
	}

	@Override
	public void onFinish(String action, Object obj) {
		super.onFinish(action, obj);
		// Runs after every response, so the dialog shown in onProgress is always dismissed, and
		// load-more is removed once the rows held equal the total.
		dismissLoading();
		if (friendsBean != null && fansList != null) {
			if (friendsBean.getTotal() == fansList.size()) {
				refreshLayout.setOnLoadListener(null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered once the activity exists so that broadcasts with the refresh
		// action reach FansRefreshReceiver.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction(OtherMyPersonalCenterActivity.ACTION_REFRESH_RELATIONLIST);
		refreshReceiver = new FansRefreshReceiver(this);
		broadcastManager.registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onDestroy() {
		try {
			// Any exception from unregistering is ignored so that super.onDestroy still runs.
			broadcastManager.unregisterReceiver(refreshReceiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	protected void loadContent() {
		// Reloads every row fetched so far in one request from offset 0, for example offset 20 and
		// pageSize 10 request 30 rows.
		loadData(0, offset+pageSize);
		LogUtils.log(fansList.size() + "----------------->");
	}

	@Override
	public void onRequestEnd() {
		// Posts the delayed-load task to run on the UI thread after 1500 ms.
		refreshLayout.postDelayed(new FansDelayedLoadTask(this), 1500);
	}
}
