/*
 * Lists the sound effects of one category with pull-to-refresh and paged loading, 20 per request,
 * and lets the user pick one to record a sound diary over. dataList is the list instance the
 * adapter renders, so onDataResult mutates it and calls notifyDataSetChanged. After each page
 * bindListeners runs again to decide, by comparing dataList with the server's total, whether
 * load-more stays enabled. The MediaPlayer is created in initViews and released by stopMusic
 * before the user leaves or moves on to SoundDiary.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.SoundEffectSecondAdapter;
import com.dratavik.hhmusic.bean.SoundEffectSecondBean;
import com.dratavik.hhmusic.bean.SoundEffectSecondListBean;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级音效页面
 */
public class SoundEffectSecondActivity extends BaseActivity implements OnClickListener{
	private ImageView backImage;
	private TextView enterText;
	private TextView titleText;
	private ListView listView;
	/**
	 * Also handed to the adapter in initData.
	 */
	RefreshLayout refreshLayout;
	private String categoryId;
	private String categoryName;
	private String activeId;

	RequestManager apiClient;
	SoundEffectSecondBean pageData;
	/**
	 * Total item count from the latest page; bindListeners compares it with dataList.size().
	 */
	private int total;
	/**
	 * Sent with pageSize as strings; refreshData resets it to 0.
	 */
	int offset = 0;
	int pageSize = 20;
	/**
	 * Only the first result clears dataList and stops playback; it is set false after any of the
	 * three page results.
	 */
	protected boolean isFirstLoad = true;
	/**
	 * Becomes null after stopMusic, which checks for null before touching it.
	 */
	MediaPlayer mediaPlayer;
	SoundEffectSecondAdapter adapter;
	
	/**
	 * -1 means nothing is selected, in which case getSelectedItem returns null.
	 */
	int selectedIndex = -1;
	List<SoundEffectSecondListBean> dataList = new ArrayList<SoundEffectSecondListBean>();

	/**
	 * Shared with the adapter; PlaybackPreparedListener sends it message 2.
	 */
	Handler handler = new SoundEffectSecondHandler(this);
	
	
	@Override
	public void initViews() {
		// get id/name
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("id");
		categoryName = intent.getStringExtra("name");
		activeId = intent.getStringExtra("activeId");
		mediaPlayer = new MediaPlayer();
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_sound_effect_second);
		// views
		backImage = (ImageView) findViewById(R.id.sound_effect_back_iv);
		RelativeLayout headerTitleLayout = (RelativeLayout) findViewById(R.id.sound_effect_second_header_title_rl);
		headerTitleLayout.getBackground().setAlpha(76);
		enterText = (TextView) findViewById(R.id.sound_effect_second_enter_tv);
		titleText = (TextView) findViewById(R.id.sound_effect_second_title_tv);
		titleText.setText(categoryName);//set title
		// swipe refresh
		refreshLayout = (RefreshLayout) findViewById(R.id.sound_effect_second_refresh_layout);
		// sound effect listview 
		listView = (ListView) findViewById(R.id.sound_effect_second_lv);
		listView.setOnItemClickListener(new SoundEffectSecondItemClickListener(this));
		// refresh layout
		RefreshUtils.initRefreshLayout(context, refreshLayout, new SoundEffectSecondRefreshListener(this), screenHeight / 7, R.color.home_red_color_D43C33);
		refreshLayout.setRefreshing(false);
	}
	
	/**
	 * refresh data
	 */
	final void refreshData() {
		// Restarts at the first page and tags the request "refresh" so onDataResult handles it
		// like the initial load.
		offset = 0;
		apiClient.getEffectList(categoryId, String.valueOf(offset), String.valueOf(pageSize), "refresh");
	}

	@Override
	public void initData() {
		// The adapter must exist before any page result arrives, because onDataResult calls
		// notifyDataSetChanged on it; initExtra attaches it to the list.
		adapter = new SoundEffectSecondAdapter(this, dataList, handler, refreshLayout);
		apiClient = new RequestManager(this, this);
		apiClient.getEffectList(categoryId, String.valueOf(offset), String.valueOf(pageSize), "initData");
	}
	
	public void onDataResult(String msg, Object result) {
		super.onDataResult(msg, result);
		// Initial load, refresh and load-more results all go through the same merge.
		if("initData".equals(msg) || "refresh".equals(msg) || "load".equals(msg)){
			pageData = (SoundEffectSecondBean) result;
			total = pageData.getTotal();
			List<SoundEffectSecondListBean> list = pageData.getList();
			// A null or empty page adds nothing but still stops the refresh spinner and
			// re-evaluates load-more.
			if(list != null && list.size() > 0){
				if(isFirstLoad){
					if(dataList != null){
						dataList.clear();
						stopMusic();
					}
				}
				// A page is skipped only when every item is already present, e.g. a repeated
				// response; a partly overlapping page is appended whole.
				if(!dataList.containsAll(list)){
					dataList.addAll(list);
				}
				adapter.notifyDataSetChanged();
			}
			refreshLayout.setRefreshing(false);
			isFirstLoad = false;
			// Re-runs the total check, e.g. with total 45 pages of 20 keep load-more at 20 and 40
			// items and remove it at 45.
			bindListeners();
		}
	}
	
	@Override
	public void initExtra() {
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		RefreshUtils.addListHeader(this, listView, R.layout.header_view_swiperefreshutils);
		listView.setAdapter(adapter);
	}

	@Override
	public void bindListeners() {
		backImage.setOnClickListener(this);
		enterText.setOnClickListener(this);
		
		// Decided at bind time and again after each page: once every sound of the category is
		// shown, no load-more listener is installed.
		if(dataList.size() == total){
			refreshLayout.setOnLoadListener(null);
			refreshLayout.setLoading(false);
		}else{
			refreshLayout.setOnLoadListener(new SoundEffectSecondLoadListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_effect_back_iv:
			// Playback is released before leaving so the player does not outlive the screen.
			stopMusic();
			finish();
			break;
		case R.id.sound_effect_second_enter_tv:
			// Null when nothing is selected, which produces the toast instead of navigation.
			SoundEffectSecondListBean tmpBean = getSelectedItem();
			if(tmpBean != null){			
				stopMusic();
				// audio diary record
				Intent intent = new Intent(this, SoundDiary.class);
				// The same extra keys as SoundEffectActivity's random path, so SoundDiary receives
				// either source alike.
				intent.putExtra("accId", tmpBean.getHid());
				intent.putExtra("url", tmpBean.getUrl());
				intent.putExtra("name", tmpBean.getName());
				if(!TextUtils.isEmpty(activeId)){
					intent.putExtra("activeId", activeId);
				}
				startActivity(intent);
				AppManager.getInstance().finishActivity(this);
				// Called after finishing this screen, with the category page and this page as the
				// two names.
				AppManager.getInstance().finishBetween("SoundEffectActivity", "SoundEffectSecondActivity");
			}else{
				showToast("请选择一个背景音");
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Redraws rows on return; the adapter is null until initData has run.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	
	/**
	 *  press back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Stops playback on back only once the adapter exists, then leaves the default back
	    // handling to the base class.
	    if (keyCode == KeyEvent.KEYCODE_BACK && adapter != null){
	    	stopMusic();
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * completion listener
	 */
	private class PlaybackCompletionListener implements OnCompletionListener{
		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	}
	
	/**
	 * prepare listener
	 */
	class PlaybackPreparedListener implements OnPreparedListener{
		/**
		 * Message 2 is posted before playback starts, and the completion listener is attached only
		 * after start.
		 */
		@Override
		public void onPrepared(MediaPlayer mp) {
			handler.sendEmptyMessage(2);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
		}
	}
	
	/**
	 * Stops and releases the player, then clears the field so any later call does nothing.
	 */
	public void stopMusic(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;		
		}
	}

	/**
	 * get selected item
	 */
	public SoundEffectSecondListBean getSelectedItem(){
		if(selectedIndex != -1){
			// selectedIndex must be a valid index into dataList whenever it is not -1.
			return dataList.get(selectedIndex);
		}
		return null;
	}
}
