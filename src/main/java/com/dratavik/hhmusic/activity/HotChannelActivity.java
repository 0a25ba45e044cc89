/*
 * Shows channel categories as a row of radio buttons and, under them, a paged list of the channels
 * in one category. initData requests the categories with the key "hotChannelRG". onResponse turns
 * them into buttons, keeps the first category's hid and requests its first page with the key
 * "hotChannel"; message 1 asks for the next page with the key "loadmore". Every response comes
 * back through onResponse and is routed by that key string. channelList is shared with
 * ChannelAdapter: a "hotChannel" page replaces its contents and a "loadmore" page is appended to
 * it.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.ChannelAdapter;
import com.dratavik.hhmusic.bean.AccompanimentAllList;
import com.dratavik.hhmusic.bean.HotChannelBean;
import com.dratavik.hhmusic.bean.HotChannelBean.DataEntity.ListEntity;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.view.DistanceListView;

import java.util.ArrayList;
import java.util.List;

public class HotChannelActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	//获取控件
	private ImageView ivBack;
	private ImageView ivSearch;
	private LinearLayout rbLayout;
	private RadioGroup radioGroup;
	private DistanceListView listView;
	private ChannelAdapter adapter;
	
	//网络请求管理
	RequestManager requester;
	
	List<AccompanimentAllList> channels;
	/**
	 * Handed to ChannelAdapter as its data, so the shown code only clears and refills it and never
	 * assigns another list object.
	 */
	List<ListEntity> channelList = new ArrayList<HotChannelBean.DataEntity.ListEntity>();
	String hid;
	/**
	 * Set to false only when a "loadmore" page comes back empty, and read in bindListeners.
	 */
	private boolean hasMore = true;

	/**
	 * 通过handler接管本地消息,用于通讯
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 点击底部加载更多时要做的事
		case 1:
			listView.setResult(DistanceListView.FooterState.HAS_MORE);
			listView.setResult(DistanceListView.FooterState.LOADING);
			// The offset grows by 20 before it becomes a string, so from offset 0 this asks for 20
			// rows starting at 20, and the field keeps the new value for the next call.
			requester.requestHotChannelList(hid, String.valueOf(pageOffset += 20),String.valueOf(20),"loadmore");
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化布局文件
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_hot_channel);
		ivBack = findView(R.id.hot_channel_back);
		ivSearch = findView(R.id.hot_channel_top_bar_search_iv);
		listView = findView(R.id.hot_channel_lv_details);
		// Footer height is fixed at 50 pixels, since LayoutParams sizes are given in pixels.
		listView.getFooter().setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 50));
		rbLayout = findView(R.id.hot_channel_rb_ll);
		radioGroup = findView(R.id.hot_channel_rg);
	}

	/**
	 * 初始化数据,请求网络,在数据请求回来后移除进度条
	 */
	@Override
	public void initData() {
		requester = new RequestManager(this, this);
		// 请求频道分类
		requester.requestChannelCategories("song", "hotChannelRG");
		showProgress();
	}

	/**
	 * 处理接收到的数据
	 */
	@Override
	public void onResponse(String key, Object data) {
		super.onResponse(key, data);
		//处理分类栏
		if ("hotChannelRG".equals(key)) {
			channels = (List<AccompanimentAllList>) data;
			// Sizes and the right margin come from dimension resources, cut to whole pixels by the
			// int cast.
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					(int) getResources().getDimension(R.dimen.hot_channel_rg_width),
					(int) getResources().getDimension(R.dimen.hot_channel_rg_height));
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.hot_channel_rg_margin_right);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			if (channels != null && channels.size() > 0) {
				for (int i = 0; i < channels.size(); i++) {
					RadioButton rb = new RadioButton(this);
					rb.setBackgroundResource(R.drawable.hot_channel_rb_bg);
					rb.setButtonDrawable(android.R.color.transparent);
					rb.setText(channels.get(i).getName());
					rb.setTextSize(13);
					// The button's id is its index in channels, so a checked id maps straight to a
					// category.
					rb.setId(i);
					rb.setGravity(Gravity.CENTER);
					// Only the first category is selected and white here, gets the left margin,
					// and has its list requested, 20 rows at the current pageOffset.
					if (i == 0) {
						rb.setSelected(true);
						rb.setTextColor(Color.parseColor("#FFFFFF"));
						layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.hot_channel_rg_margin_left);
						hid = channels.get(i).getHid();
						requester.requestHotChannelList(hid, String.valueOf(pageOffset), String.valueOf(20),"hotChannel");
					} else {
						rb.setSelected(false);
						layoutParams.leftMargin = 0;
						rb.setTextColor(Color.parseColor("#848484"));
					}
					rb.setOnClickListener(new ChannelClickListener(this,rb));
					radioGroup.addView(rb, layoutParams);
					// The next button gets its own params, so its margin leaves this one's alone.
					layoutParams = new RadioGroup.LayoutParams(layoutParams);
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
				}
				// Reached only when categories arrived; with none, the progress shown in initData
				// is not hidden here.
				hideProgress();
			}
		}
		if ("hotChannel".equals(key)) {
			hideProgress();
			// Scrolls back to the top because the list is about to hold a different page of rows.
			listView.scrollTo(0, 0);
			List<ListEntity> list = ((HotChannelBean)data).getData().getList();
			if (list != null && list.size() > 0) {
				// Changed in place because the adapter was built on this same list object; an
				// empty page leaves it empty.
				channelList.clear();
				channelList.addAll(list);
				refreshList();
			} else {
				channelList.clear();
				refreshList();
			}
		}
		if ("loadmore".equals(key)) {
			// Relies on a "hotChannel" page having come first, since refreshList creates adapter
			// there.
			List<ListEntity> list = ((HotChannelBean)data).getData().getList();
			if (list != null && list.size() > 0) {
				channelList.addAll(list);
				listView.setResult(DistanceListView.FooterState.FOOTER_GONE);
				adapter.notifyDataSetChanged();
			} else {
				// An empty page ends paging: the footer stays visible in the no-more state.
				hasMore = false;
				listView.setResult(DistanceListView.FooterState.FOOTER_VISIABLE);
				listView.setResult(DistanceListView.FooterState.NO_MORE);
			}
			
		}
	}

	/**
	 * Builds the adapter on the first page and afterwards only notifies it.
	 */
	private void refreshList() {
		if (adapter == null) {
			adapter = new ChannelAdapter(this, channelList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 进行初始化外部数据
	 */
	@Override
	public void initOther() {

	}

	/**
	 * radiogroup的点击事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clears the selection and sets grey text on every button; nothing here marks the newly
		// checked one.
		for (int i = 0; i < group.getChildCount(); i++) {
			// 关闭所有的第一次进入时的RadioButton
			radioGroup.getChildAt(i).setSelected(false);
			((RadioButton) radioGroup.getChildAt(i)).setTextColor(Color
					.parseColor("#848484"));
		}
	}

	/**
	 * 为各个控件绑定监听器
	 */
	@Override
	public void bindListeners() {
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		// The load-more listener is attached only if hasMore is still true when listeners are
		// bound.
		if (hasMore) listView.setOnLastItemVisiableListener(new ChannelLoadMoreListener(this));
		radioGroup.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(new ChannelItemClickListener(this));
	}

	/**
	 * 为控件实现监听方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_channel_back:
			finish();
			AppManager.getAppManager().finishCurrentActivity();
			break;

		case R.id.hot_channel_top_bar_search_iv:
			Intent intent = new Intent(this, SearchActivity.class);
			// Tells SearchActivity where it was opened from, under the extra "fromWhere".
			intent.putExtra("fromWhere", "hotChannel");
			startActivity(intent);
			break;
		}

	}

}
