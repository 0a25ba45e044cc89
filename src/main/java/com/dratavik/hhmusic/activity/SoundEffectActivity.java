/*
 * Shows the background sound effect categories in a grid and offers a random pick. initData asks
 * the server for the "effect" categories, and onDataResult dispatches each result by its tag. An
 * "effect" result fills the grid, and a "random" result, requested by the random button, opens
 * SoundDiary with that effect. activeId is read from the starting intent and is passed on only
 * when it is non-empty.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.SoundEffectAdapter;
import com.dratavik.hhmusic.bean.SoundEffectCategoryBean;
import com.dratavik.hhmusic.bean.SoundEffectRandomBean;
import com.dratavik.hhmusic.utils.AppManager;

import java.util.List;

/**
 * 背景音效选择
 */
public class SoundEffectActivity extends BaseActivity implements OnClickListener{
	private TextView backText;
	private TextView titleText;
	private TextView randomText;
	private GridView gridView;
	
	private RequestManager apiClient;
	List<SoundEffectCategoryBean> effectList;
	private SoundEffectAdapter adapter;
	/**
	 * Read in initViews; put on the SoundDiary intent only if non-empty.
	 */
	String activeId;
	
	@Override
	public void initViews() {
		// get activeId
		Intent intent = getIntent();
		activeId = intent.getStringExtra("activeId");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_sound_effect);
		RelativeLayout headerTitleLayout = (RelativeLayout) findViewById(R.id.sound_effect_header_title_layout);
		// Background alpha is on a 0–255 scale, so 76 is about 30% opacity over the translucent
		// status bar.
		headerTitleLayout.getBackground().setAlpha(76);
		backText = (TextView) findViewById(R.id.sound_effect_back_tv);
		titleText = (TextView) findViewById(R.id.sound_effect_title_tv);
		randomText = (TextView) findViewById(R.id.sound_effect_random_tv);
		gridView = (GridView) findViewById(R.id.sound_effect_gv);
	}

	@Override
	public void initData() {
		// The activity receives its own results; the last argument of each request ("effect",
		// "random") is the msg checked in onDataResult.
		apiClient =  new RequestManager(this, this);	
		// get effect categories
		apiClient.getCategories("diary", "effect");
	}
	
	public void onDataResult(String msg, Object result) {
		super.onDataResult(msg, result);
		// Every "effect" result builds a new adapter over the returned list and replaces the
		// grid's adapter.
		if("effect".equals(msg)){
			// Unchecked cast: the result for this tag must be a List of SoundEffectCategoryBean.
			effectList = (List<SoundEffectCategoryBean>) result;
			adapter = new SoundEffectAdapter(this, effectList);
			gridView.setAdapter(adapter);
		}else if("random".equals(msg)){
			// The random effect's hid is sent as "accId", with its name and url; this screen is
			// then finished through AppManager.
			SoundEffectRandomBean soundEffectRandomBean = (SoundEffectRandomBean) result;
			// jump to next page
			Intent intent = new Intent(this, SoundDiary.class);
			intent.putExtra("accId", soundEffectRandomBean.getHid());
			intent.putExtra("name", soundEffectRandomBean.getName());
			intent.putExtra("url", soundEffectRandomBean.getUrl());
			if(!TextUtils.isEmpty(activeId)){
				intent.putExtra("activeId", activeId);
			}
			startActivity(intent);
			AppManager.getInstance().finishActivity(this);
		}
	}

	@Override
	public void initExtra() {
		
	}

	@Override
	public void bindListeners() {
		backText.setOnClickListener(this);
		randomText.setOnClickListener(this);
		// Grid item clicks are handled by SoundEffectItemClickListener, which receives this
		// activity.
		gridView.setOnItemClickListener(new SoundEffectItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_effect_back_tv:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.sound_effect_random_tv:
			// Tagged "random", so the answer comes back to the second branch of onDataResult.
			apiClient.getRandomEffect("random");
			break;
		}
	}

}
