/*
 * Shows another user's lyrics in a paged, pull-to-refresh list whose adapter is created when the
 * first successful response arrives. Requests go through RequestManager with the action
 * "lyricList", and onSuccess uses the base class firstPage and loadingMore flags to either replace
 * or extend the rows kept in lyricBean. The adapter is built over lyricBean's own list, so later
 * pages mutate that list and only need notifyDataSetChanged. Load-more listeners are attached and
 * removed as the loaded count moves against the server total.
 */
package com.dratavik.hhmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.activity.OtherMyPersonalCenterActivity;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.adapter.OtherPersonLyricAdapter;
import com.dratavik.hhmusic.bean.MyCenterLyricBean;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

public class OtherPersonalCenterLyricFragment extends BaseFragment {

	RefreshLayout refreshLayout;
	private ListView listView;
	OtherPersonLyricAdapter lyricAdapter;
	/**
	 * Holds the rows the adapter shows; its list object is kept across refreshes and only its
	 * contents change.
	 */
	MyCenterLyricBean lyricBean;
	private RequestManager dataRequester;
	private String userId;
	private TextView titleView;
	private TextView backView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_personalcenter_works, container, false);
	}

	@Override
	public void initViews() {
		StatusBarUtils.setStatusBarHeight(getActivity(), this, R.id.status_bar_height_tv);
		refreshLayout = (RefreshLayout) getView().findViewById(R.id.fragment_works_refresh_layout);
		listView = (ListView) getView().findViewById(R.id.fragment_works_list_view);
		titleView = (TextView) getView().findViewById(R.id.top_headname_tv);
		// The title uses the lyric count from the host activity's profile details.
		titleView.setText("歌词(" + ((OtherMyPersonalCenterActivity) getActivity()).userDetail.getData().getLrcCount() + ")");
		backView= (TextView) getView().findViewById(R.id.top_back_tv);
		// Sets up the refresh action, its 300 value, the list header and the spinner color
		// together, before any data is loaded.
		RefreshUtils.setupRefreshLayoutWithHeader(mainHandler, refreshLayout, new LyricRefreshAction(this), 300, listView, R.layout.header_view_swiperefreshutils,new int[]{R.color.home_red_color_D43C33});
	}

	@Override
	public void initData() {
		userId = ((OtherMyPersonalCenterActivity) getActivity()).userId;
		dataRequester = new RequestManager(getActivity(), this);
	}

	@Override
	protected void loadData(int offset, int pageSize) {
		super.loadData(offset, pageSize);
		// The action string "lyricList" is what onSuccess matches to handle this response.
		dataRequester.requestLyricList(userId, offset, pageSize, 1, "lyricList");
	}

	@Override
	public void bindAdapter() {
	}

	@Override
	public void bindListeners() {
		backView.setOnClickListener(new LyricBackClickListener(this));
		// Load-more is attached at bind time. onSuccess removes it once everything is loaded and
		// attaches it again while rows remain (after a refresh).
		refreshLayout.setOnLoadListener(new LyricLoadMoreListener(this));
		listView.setOnItemClickListener(new LyricItemClickListener(this));
	}

	@Override
	public void onSuccess(String action, Object obj) {
		super.onSuccess(action, obj);
		if ("lyricList".equals(action)) {
			MyCenterLyricBean lyrictList = (MyCenterLyricBean) obj;
			if (lyrictList != null) {
				//是否正在加载更多
				if (loadingMore) {
					if (lyricBean != null) {
						// A load-more page is appended only if a first page has been stored;
						// offset advances by pageSize either way.
						lyricBean.getData().getList().addAll(lyrictList.getData().getList());
					}
					offset += pageSize;
					loadingMore = false;
				}
				//是够第一次加载
				else if (firstPage) {
					//如果还没有创建歌词集合
					if (lyricBean == null) {
						// The first response's bean is kept as the store; later first-page
						// responses clear and refill its list so the adapter's list reference
						// stays valid.
						lyricBean = lyrictList;
					} else {
						lyricBean.getData().getList().clear();
						lyricBean.getData().getList().addAll(lyrictList.getData().getList());
					}
					firstPage = false;
				}
				//当集合数据改变时，适配器刷新
				if (lyricAdapter == null) {
					// The adapter is created lazily over lyricBean's list, so it exists only after
					// data has arrived and is bound here instead of in bindAdapter.
					lyricAdapter = new OtherPersonLyricAdapter(getActivity(), lyricBean.getData().getList());
					listView.setAdapter(lyricAdapter);
				} else {
					lyricAdapter.notifyDataSetChanged();
				}
				// Compared against the total in the latest response. Reaching or passing it stops
				// further load-more; below it, load-more is on.
				if (lyricBean.getData().getList().size() >= lyrictList.getData().getTotal()) {
					refreshLayout.setOnLoadListener(null);
				} else {
					refreshLayout.setOnLoadListener(new LyricLoadMoreListener(this));
				}

			}
			// Stops the spinner for any lyric list response, including a null one.
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	protected void loadContent() {

	}

	@Override
	public void onError(String action, Object obj) {
		super.onError(action, obj);
	}
}
