/*
 * Shows left messages in pages fetched with the "requestLeaveMsgs" tag, storing them in msgList,
 * which LeaveMsgAdapter displays. After each non-empty page, onSuccess makes this fragment the
 * RefreshLayout load listener while the server total exceeds the rows held, and removes it
 * otherwise. onFinish repeats the removal when the counts match. onRequestEnd clears the load-more
 * footer after a delay, and item taps go to a NewsItemClickListener.
 */
package com.dratavik.hhmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.adapter.LeaveMsgAdapter;
import com.dratavik.hhmusic.bean.LeaveMsg;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterNewsFragment extends BaseFragment implements RefreshLayout.OnLoadListener {

	private ListView listView;
	private LeaveMsg leaveMsg;
	LeaveMsgAdapter adapter;
	RequestManager netRequest;
	List<LeaveMsg.DataEntity.ListEntity> msgList = new ArrayList<>();
	RefreshLayout refreshLayout;

	int selectedPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personalcenter_news, container, false);
	}

	@Override
	protected void loadContent() {
	}

	@Override
	public void initView() {
		refreshLayout = (RefreshLayout) getView().findViewById(R.id.fragment_news_refresh_layout);
		listView = (ListView) getView().findViewById(R.id.fragment_news_list_view);
		RefreshUtils.setup(mainHandler,refreshLayout,new NewsRefreshAction(this), 200, R.color.home_red_color_D43C33);
	}

	@Override
	public void initData() {
		adapter = new LeaveMsgAdapter(getActivity(),msgList);
		netRequest = new RequestManager(getActivity(), this);
		// The first page's result arrives in onSuccess under the tag used in loadData, which must
		// match the literal checked there.
		loadData(offset, pageSize);
	}

	@Override
	protected void loadData(int offset,int pageSize) {
		super.loadData(offset, pageSize);
		netRequest.fetchLeaveMsgs(offset, pageSize, "requestLeaveMsgs");
	}

	@Override
	public void bindAdapter() {
		listView.setAdapter(adapter);
	}

	@Override
	public void setListeners() {
		// No load listener is set here; onSuccess decides once the first page has arrived.
		listView.setOnItemClickListener(new NewsItemClickListener(this));
	}

	@Override
	public void onSuccess(String requestUrl, Object content) {
		super.onSuccess(requestUrl, content);
		if("requestLeaveMsgs".equals(requestUrl)){
			leaveMsg = (LeaveMsg) content;
			// An empty page leaves msgList and the load listener unchanged; only the refresh
			// spinner is stopped below.
			if (leaveMsg.getData().getList().size() > 0) {
				if (leaveMsg==null) {

				} else if (msgList.isEmpty()) {
					msgList.addAll(leaveMsg.getData().getList());
					adapter.notifyDataSetChanged();
				}
				// On load-more the page is appended and offset grows by pageSize, e.g. 10 to 20
				// with pageSize 10.
				if (loadingMore) {
					msgList.addAll(leaveMsg.getData().getList());
					adapter.notifyDataSetChanged();
					loadingMore = false;
					offset += pageSize;
				} else if (firstPage) {
					// Clearing first makes msgList hold exactly this page, even if the branch
					// above has already filled it.
					msgList.clear();
					msgList.addAll(leaveMsg.getData().getList());
					adapter.notifyDataSetChanged();
					firstPage = false;
				}

				// 判断是不是最后一页
				// 如果是，设置监听为空
				// 如果不是，设置监听为this
				if (leaveMsg.getData().getTotal() <= msgList.size()) {
					refreshLayout.setOnLoadListener(null);
				} else {
					refreshLayout.setOnLoadListener(this);
				}
			}
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onProgress(String requestUrl, Object content) {
		super.onProgress(requestUrl, content);
	}

	@Override
	public void onFinish(String requestUrl, Object content) {
		super.onFinish(requestUrl, content);
		if (msgList != null && leaveMsg != null && leaveMsg.getData() != null) {
			// Checks equality only; onSuccess already handles the case of more rows than the
			// total.
			if (msgList.size() == leaveMsg.getData().getTotal()) {
				// 判断是不是最后一页
				// 如果是，设置监听为空
				if (refreshLayout != null) {
					refreshLayout.setOnLoadListener(null);
				}
			}
		}
	}

	@Override
	public void onRequestEnd() {
		// Clears the load-more footer 1500 ms after the request ends.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setLoading(false);
			}
		}, 1500);
	}

}
