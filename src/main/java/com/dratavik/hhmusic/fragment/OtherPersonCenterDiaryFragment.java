/*
 * Shows another user's sound-diary entries in a paged, pull-to-refresh list and lets the viewer
 * praise entries or open them. The host activity supplies the user id, the profile details used
 * for the title and the list used when an entry is opened. Requests go through RequestManager and
 * come back to onSuccess keyed by action string: "SoundDiaryList" fills diaryList for the adapter,
 * and "SoundDiaryPraise" flips the praise state of the entry last tapped. The base class paging
 * flags (firstPage, loadingMore, offset, pageSize) decide whether a page replaces or extends the
 * list.
 */
package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.activity.OtherMyPersonalCenterActivity;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.activity.ShareActivity;
import com.dratavik.hhmusic.activity.SoundNoteDetails;
import com.dratavik.hhmusic.adapter.DiaryAdapter;
import com.dratavik.hhmusic.bean.SoundDiaryBean;
import com.dratavik.hhmusic.bean.SoundDiaryPraiseBean;
import com.dratavik.hhmusic.bean.UserDetailBean;
import com.dratavik.hhmusic.utils.OnItemActionListener;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives adapter praise taps, row actions, back clicks and the refresh layout's load-more
 * callback; the host activity must be OtherMyPersonalCenterActivity because several methods cast
 * to it.
 */
public class OtherPersonCenterDiaryFragment extends BaseFragment implements
		View.OnClickListener, DiaryAdapter.OnPraiseListener, OnItemActionListener, RefreshLayout.OnLoadListener {

	RefreshLayout refreshLayout;
	private ListView listView;
	DiaryAdapter diaryAdapter;
	/**
	 * Backing list handed to diaryAdapter; it is changed in place, never reassigned, so the
	 * adapter keeps seeing the current rows.
	 */
	private List<SoundDiaryBean.DataEntity.ListEntity> diaryList = new ArrayList<>();
	private SoundDiaryBean diaryBean;
	private TextView titleView;
	private TextView backView;
	/**
	 * Entry whose praise request is pending; the praise response toggles whichever entry this
	 * holds when it arrives.
	 */
	private SoundDiaryBean.DataEntity.ListEntity selectedEntry;
	private String userId;
	private RequestManager dataRequester;
	private UserDetailBean userDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_other_person_center_diary, container, false);
		refreshLayout= (RefreshLayout) view.findViewById(R.id.fragment_diary_refresh_layout);
		listView = (ListView) view.findViewById(R.id.fragment_diary_list_view);
		titleView = (TextView) view.findViewById(R.id.top_headname_tv);
		userDetail = ((OtherMyPersonalCenterActivity) getActivity()).userDetail;
		// The title shows the diary count from the host activity's profile details, not the number
		// of rows loaded.
		titleView.setText("日记("+userDetail.getData().getDiaryCount() + ")");
		backView= (TextView) view.findViewById(R.id.top_back_tv);
		backView.setOnClickListener(this);
		return view;
	}

	@Override
	public void initViews() {
		StatusBarUtils.setStatusBarHeight(getActivity(), this, R.id.status_bar_height_tv);
		RefreshUtils.setupRefreshLayout(mainHandler, refreshLayout, new DiaryRefreshAction(this), 300, R.color.home_red_color_D43C33);
		// Adds the refresh header view to the list before the adapter is set on it.
		RefreshUtils.addHeaderView(getActivity(), listView, R.layout.header_view_swiperefreshutils);//带头部
		listView.setAdapter(diaryAdapter);
	}

	@Override
	public void initData() {
		userId = ((OtherMyPersonalCenterActivity) getActivity()).userId;
		diaryAdapter = new DiaryAdapter(getActivity(), diaryList);
		diaryAdapter.setOnPraiseListener(this);
		// Passing this fragment as the callback routes every response to onSuccess and onFinish
		// below.
		dataRequester=new RequestManager(getActivity(),this);
	}

	@Override
	protected void loadData(int offset,int pageSize) {
		super.loadData(offset,pageSize);
		// The action string "SoundDiaryList" is the key onSuccess matches to handle this response.
		dataRequester.requestSoundDiaryList(userId,offset,pageSize,"SoundDiaryList");
	}

	@Override
	public void bindAdapter() {

	}

	@Override
	public void bindListeners() {

		diaryAdapter.setOnItemActionListener(this);

	}

	@Override
	public void onSuccess(String action, Object obj) {
		super.onSuccess(action, obj);
		if ("SoundDiaryList".equals(action)){
			diaryBean = (SoundDiaryBean) obj;
			if (diaryBean != null) {
				//是否正在加载更多
				if (loadingMore) {
					// Load-more appends the new page and only then advances offset by pageSize, so
					// the next load-more starts after the rows just added.
					diaryList.addAll(diaryBean.getData().getList());
					loadingMore = false;
					offset += pageSize;
				}
				//是够第一次加载
				else if (firstPage) {
					// A first-page response replaces the old rows, so a refresh does not duplicate
					// entries.
					diaryList.clear();
					diaryList.addAll(diaryBean.getData().getList());
					firstPage = false;
				}
				//当集合数据改变时，适配器刷新
				diaryAdapter.notifyDataSetChanged();
				// Load-more is removed once the row count equals the server total and attached
				// while the total is larger; if the count is above the total, the listener is left
				// as it was.
				if (diaryBean.getData().getTotal()==diaryList.size()){
					refreshLayout.setOnLoadListener(null);
				}else if (diaryBean.getData().getTotal()>diaryList.size()){
					refreshLayout.setOnLoadListener(this);
				}
			}
			// Stops the refresh spinner for every list response, including a null one.
			refreshLayout.setRefreshing(false);
		}

		if ("SoundDiaryPraise".equals(action)){
			SoundDiaryPraiseBean soundDiaryPraise= (SoundDiaryPraiseBean) obj;
			if (selectedEntry!=null){
				// Praise flips between 1 and 0 and moves the count string with it, for example
				// isPraise 1 with count "5" becomes 0 with "4"; a count that is not a number makes
				// parseInt throw.
				if (selectedEntry.getIsPraise()==1){
					selectedEntry.setIsPraise(0);
					selectedEntry.setPraiseCount(""+(Integer.parseInt(selectedEntry.getPraiseCount())-1));
				}else if (selectedEntry.getIsPraise()==0){
					selectedEntry.setIsPraise(1);
					selectedEntry.setPraiseCount(""+(Integer.parseInt(selectedEntry.getPraiseCount())+1));
				}
				diaryAdapter.notifyDataSetChanged();
			}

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
	public void onPraiseClick(int position, SoundDiaryBean.DataEntity.ListEntity listEntity) {
		// The entry is remembered after the request is sent, so a later tap before the response
		// replaces which entry gets toggled.
		dataRequester.requestSoundDiaryPraise(listEntity.getHid(),position,"SoundDiaryPraise");
		selectedEntry=listEntity;
	}

	@Override
	public void onRequestEnd() {
		// Posts the delayed-load task on the refresh layout so it runs on the UI thread after 1500
		// ms.
		refreshLayout.postDelayed(new DiaryDelayedLoadTask(this), 1500);
	}

	@Override
	public void onItemAction(View view, int position, int number, String action) {
		// "cover" and "play" open the detail screen using the hid at index number of the host
		// activity's diary list, not this fragment's list; any other action opens the share
		// screen.
		if (action.equals("cover")||action.equals("play")){
			Intent intent=new Intent(getActivity(), SoundNoteDetails.class);
			intent.putExtra("hid",((OtherMyPersonalCenterActivity)getActivity()).diaryList.get(number).getHid());
			startActivity(intent);
		}else {
			startActivity(new Intent(getActivity(), ShareActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		this.getActivity().onBackPressed();
	}
}
