/*
 * Shows another user's songs in a paged, pull-to-refresh list, creating its adapter when the first
 * successful response arrives. Requests go through RequestManager with the action "requestSong",
 * and onSuccess checks the base class firstPage flag before loadingMore to either replace or
 * extend the rows in songBean. The adapter wraps songBean's own list, so pages added to that list
 * appear after notifyDataSetChanged. The load-more listener is attached while fewer rows are held
 * than the latest reported total and removed once they reach it.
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
import com.dratavik.hhmusic.adapter.ViewOnlySongAdapter;
import com.dratavik.hhmusic.bean.MyCenterSongBean;
import com.dratavik.hhmusic.bean.WorksBean;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OtherPersonalCenterSongFragment extends BaseFragment implements RefreshLayout.OnLoadListener {

	private ListView listView;
	String userId;
	private RequestManager dataRequester;
	/**
	 * Stores the rows shown; after the first response its list object is kept and only its
	 * contents are replaced or extended.
	 */
	MyCenterSongBean songBean;
	RefreshLayout refreshLayout;
	ViewOnlySongAdapter songAdapter;
	private List<WorksBean.DataEntity.ListEntity> songList = new ArrayList<>();;
	int clickedPosition=-1;
	private TextView backView;
	private TextView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_personalcenter_works, container, false);
	}

	@Override
	public void initViews() {
		StatusBarUtils.setStatusBarHeight(getActivity(),this, R.id.status_bar_height_tv);
		listView = (ListView) getView().findViewById(R.id.fragment_works_list_view);
		backView= (TextView) getView().findViewById(R.id.top_back_tv);
		titleView = (TextView) getView().findViewById(R.id.top_headname_tv);
		// The title uses the song count from the host activity's profile details.
		titleView.setText("歌曲("+((OtherMyPersonalCenterActivity)getActivity()).userDetail.getData().getSongCount()+")");
		refreshLayout = (RefreshLayout) getView().findViewById(R.id.fragment_works_refresh_layout);
		RefreshUtils.setupRefreshLayoutWithHeader(mainHandler, refreshLayout, new SongRefreshAction(this), 200, listView, R.layout.header_view_swiperefreshutils,new int[]{R.color.home_red_color_D43C33});
	}

	@Override
	public void initData() {
		userId = ((OtherMyPersonalCenterActivity)getActivity()).userId;
		dataRequester = new RequestManager(getActivity(),this);
	}

	@Override
	protected void loadData(int offset, int pageSize) {
		super.loadData(offset,pageSize);
		// The action string "requestSong" is what onSuccess matches to handle this response.
		dataRequester.requestSongList(userId, offset, pageSize,1,"requestSong");

	}

	@Override
	public void bindAdapter() {
		// songAdapter is only created in onSuccess, so until a response has arrived this has no
		// adapter to bind.
		listView.setAdapter(songAdapter);
	}

	@Override
	public void bindListeners() {
		backView.setOnClickListener(new SongBackClickListener(this));
		listView.setOnItemClickListener(new SongItemClickListener(this));
	}

	@Override
	public void onSuccess(String action, Object obj) {
		super.onSuccess(action, obj);
		if (action.equals("requestSong")){
			MyCenterSongBean page= (MyCenterSongBean) obj;
			if (page!=null){
				//是否第一次加载
				if (firstPage) {
					if (this.songBean==null){
						this.songBean = page;
					}else {
						this.songBean.getData().getList().clear();
						this.songBean.getData().getList().addAll(page.getData().getList());
					}
					firstPage = false;
				}else if (loadingMore){  //是够正在加载更多
					this.songBean.getData().getList().addAll(page.getData().getList());
					loadingMore = false;
					// offset advances by pageSize only after a load-more page has been appended.
					offset += pageSize;
				}
				//创建适配器
				if (songAdapter==null){
					// Creating the adapter over songBean's list lets later appends show through
					// notifyDataSetChanged.
					songAdapter=new ViewOnlySongAdapter(getActivity(), songBean.getData().getList());
					listView.setAdapter(songAdapter);
				}
				//适配器刷新
				else {
					songAdapter.notifyDataSetChanged();
				}
				refreshLayout.setRefreshing(false);
			}
			// Compares rows held against the total in this response: reaching or passing it
			// removes load-more, fewer rows keep this fragment as the listener.
			if (songBean.getData().getList().size()>=page.getData().getTotal()){
				refreshLayout.setOnLoadListener(null);
			}else {
				refreshLayout.setOnLoadListener(this);
			}
		}
	}

	@Override
	public void onProgress(String action, Object obj) {
		super.onProgress(action, obj);
		// The loading dialog is shown only for the delete actions; song list loads use the refresh
		// spinner.
		if ("requestDeleteSong".equals(action) || "requestDeleteLyric".equals(action)) {
			showLoading();
		}
	}

	@Override
	public void onFinish(String action, Object obj) {
		super.onFinish(action, obj);
	}

	@Override
	protected void loadContent() {

	}

	@Override
	public void onRequestEnd() {
		// Posts the delayed-load task on the refresh layout to run on the UI thread after 1500 ms.
		refreshLayout.postDelayed(new SongDelayedLoadTask(this), 1500);
	}

}
