/*
 * Shows another user's albums in a paged list, requesting the first page as soon as the views are
 * set up. Responses arrive in onSuccess under the action "albumList"; the first one becomes
 * albumBean and gets a new AlbumAdapter, and later pages are appended to it or replace its data.
 * onLoad advances paging through albumOffset, and the load-more listener follows whether the rows
 * held have reached the total the server reports.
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
import com.dratavik.hhmusic.adapter.AlbumAdapter;
import com.dratavik.hhmusic.bean.AlbumListBean;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/**
 * Album list with its own paging counters. albumOffset and albumPageSize (18) are used instead of
 * the base class offset and pageSize.
 */
public class OtherPersonalCenterPhotosFragment extends BaseFragment implements RefreshLayout.OnLoadListener {

	RefreshLayout refreshLayout;
	private ListView listView;
	AlbumAdapter albumAdapter;
	RequestManager dataRequester;
	private AlbumListBean albumBean;
	private String userId;
	private TextView titleView;
	private TextView backView;
	int albumOffset = 0;
	int albumPageSize = 18;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personalcenter_works, container, false);
	}

	@Override
	public void initViews() {
		StatusBarUtils.setStatusBarHeight(getActivity(), this, R.id.status_bar_height_tv);
		refreshLayout = (RefreshLayout) getView().findViewById(R.id.fragment_works_refresh_layout);
		listView = (ListView) getView().findViewById(R.id.fragment_works_list_view);
		backView= (TextView) getView().findViewById(R.id.top_back_tv);
		titleView = (TextView) getView().findViewById(R.id.top_headname_tv);
		// The title count comes from the host activity's profile details.
		titleView.setText("相册"+"("+((OtherMyPersonalCenterActivity)getActivity()).userDetail.getData().getAlbumCount()+")");
		RefreshUtils.setupRefreshLayout(mainHandler, refreshLayout, new PhotosRefreshAction(this), 200, R.color.home_red_color_D43C33);
		// The first page is requested here with albumOffset and 18, not through loadContent.
		loadData(albumOffset, albumPageSize);
	}

	@Override
	public void initData() {
		userId = ((OtherMyPersonalCenterActivity)getActivity()).userId;
		// Resets the album paging position so a new fragment instance starts from the first page.
		albumOffset = 0;
		dataRequester=new RequestManager(getActivity(),this);
	}

	@Override
	protected void loadData(int offset, int pageSize) {
		super.loadData(offset, pageSize);
		// The action string "albumList" is what onSuccess matches to handle this response.
		dataRequester.requestAlbumList(userId,offset,pageSize,"albumList");
	}

	@Override
	public void bindAdapter() {
		
	}

	@Override
	public void bindListeners() {
		backView.setOnClickListener(new PhotosBackClickListener(this));
		listView.setOnItemClickListener(new PhotosItemClickListener(this));
	}

	@Override
	public void onSuccess(String action, Object obj) {
		super.onSuccess(action, obj);
		if ("albumList".equals(action)){
			AlbumListBean albumList= (AlbumListBean) obj;
			//是否正在加载更多
			if (loadingMore) {
				// Appends to the bean the adapter holds and advances albumOffset by 18, for example
				// 0 to 18 to 36.
				albumBean.getData().getList().addAll(albumList.getData().getList());
				loadingMore = false;
				albumOffset += albumPageSize;
			}
			//是够第一次加载
			else if (firstPage) {
				if (albumBean==null){
					albumBean=albumList;
					albumAdapter=new AlbumAdapter(getActivity(), albumBean);
					listView.setAdapter(albumAdapter);
				}else {
					// On a later first-page response the old list is cleared and the bean takes
					// the new data object; the adapter holds the bean, so refreshData shows the
					// new rows.
					albumBean.getData().getList().clear();
					albumBean.setData(albumList.getData());
					firstPage = false;
				}
			}
			// Both branches redraw through refreshData and stop the spinner.
			albumAdapter.refreshData();
			refreshLayout.setRefreshing(false);
		}
		// The total arrives as a string and is parsed; rows held equal to or above it remove
		// load-more, fewer rows keep it attached.
		if (Integer.parseInt(albumBean.getData().getTotal())<=albumBean.getData().getList().size()){
			refreshLayout.setOnLoadListener(null);
		}else{
			refreshLayout.setOnLoadListener(this);
		}
	}

	@Override
	protected void loadContent() {
		
	}

	@Override
	public void onLoad() {
		loadingMore = true;
		// Requests the page after albumOffset, for example offset 18 while albumOffset is still 0;
		// albumOffset itself only moves when the response is appended.
		loadData(albumOffset + albumPageSize, albumPageSize);
	}

	@Override
	public void onFinish(String action, Object obj) {
		super.onFinish(action, obj);
	}
	@Override
	public void onRequestEnd() {
		// The delayed task is posted only while the refresh layout exists, and runs after 1500 ms.
		if (refreshLayout!=null){
			refreshLayout.postDelayed(new PhotosDelayedLoadTask(this), 1500);

		}
	}

	@Override
	public void onDestroyView() {
		// Cleared with the view so the next view's first-page response takes the create branch and
		// binds a fresh adapter.
		albumBean=null;
		super.onDestroyView();
	}
}
