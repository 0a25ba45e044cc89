/*
 * A voting screen: the user ticks any of three items (song, lyrics, singer), may type a PIN, and
 * submits. Each ticked item adds its own value and the sum is sent as the vote's item total, so
 * every combination gives a different number. The starting Intent supplies the song id, the vote
 * type, whether lyrics may be voted on, and the PIN text shown in a scrollable panel. With vote
 * type "1" all three items are clickable; otherwise lyrics starts ticked and none of the items
 * gets a click listener. A "vote" response shows the returned text as a toast and closes the
 * screen.
 */
package com.dratavik.hhmusic.activity;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.utils.AppManager;

public class HuiYuanHuoDongActivity extends BaseActivity implements View.OnClickListener {
	TextView songTv;
	TextView lrcTv;
	TextView songerTv;
	TextView backTv;
	TextView pincodeTv;
	TextView pincodeTextTv;
	ImageView circleIv;
	EditText pincodeEt;
	//会员活动
	String songId;
	String lrcFlag;
	String pinSource;
	/**
	 * 投票项选择   歌曲 1 歌词 2 歌手 4
	 */
	int songChoice;
	int lrcChoice;
	int songerChoice;
	boolean songChecked,lrcChecked,songerChecked;
	private RequestManager requester;
	ScrollView pincodeScroll;

	String voteType;

	@Override
	public void initView() {
		setContentView(R.layout.activity_huiyuan);
		// The Intent must carry extras; any key missing from them reads as null.
		songId = getIntent().getExtras().getString("songId");
		lrcFlag = getIntent().getExtras().getString("lrcCheckbox");
		voteType = getIntent().getExtras().getString("type");
		pinSource = getIntent().getExtras().getString("whatPin");
	}

	@Override
	public void initData() {
		requester = new RequestManager(this, this);
	}

	@Override
	public void initOther() {
		songTv = (TextView) findViewById(R.id.tv_item_song);
		lrcTv = (TextView) findViewById(R.id.tv_item_lrc);
		songerTv = (TextView) findViewById(R.id.tv_item_songer);
		if ("1".equals(voteType)) {
			songTv.setOnClickListener(this);
			songerTv.setOnClickListener(this);
			lrcTv.setOnClickListener(this);
		} else {
			// Lyrics starts ticked with value 2 and no item gets a listener, so itemTotal here is
			// always at least 2.
			setCompoundIcon(lrcTv,R.drawable.huiyuan_item_pressed);
			lrcChoice = 2;
		}

		circleIv = (ImageView) findViewById(R.id.iv_circle);
		pincodeEt = (EditText) findViewById(R.id.et_pincode);
		pincodeEt.addTextChangedListener(new PinCodeWatcher(this));

		pincodeTv = (TextView) findViewById(R.id.tv_pincode);
		// setFlags replaces the paint's whole flag set with underline only, so anti-aliasing must
		// be switched on again after it.
		pincodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 下面这句代码可以取消锯齿。
		pincodeTv.getPaint().setAntiAlias(true);
		pincodeTv.setOnClickListener(this);

		backTv = (TextView) findViewById(R.id.tv_back);
		backTv.setOnClickListener(this);

		pincodeTextTv = (TextView) findViewById(R.id.tv_huiyuan_pincode);
		// Concatenation shows a missing PIN text as the string "null".
		pincodeTextTv.setText(""+pinSource);

		pincodeScroll = (ScrollView) findViewById(R.id.sv_huiyuan_pincode);

		// Without the flag the lyrics item loses its click listener and cannot be toggled.
		if ("1".equals(lrcFlag)) {
			lrcTv.setVisibility(View.VISIBLE);
		}else{
			lrcTv.setOnClickListener(null);
		}

	}

	@Override
	public void bindListeners() {
		findViewById(R.id.tv_huiyuan_cancel).setOnClickListener(this);
		findViewById(R.id.tv_huiyuan_ok).setOnClickListener(this);
	}

	/**
	 * Puts the drawable on the left of the text and clears any top, right or bottom drawable.
	 */
	public void setCompoundIcon(TextView tv,int res){
		Drawable firstDrawable = getResources().getDrawable(res);
		// 这一步必须要做,否则不会显示.
		firstDrawable.setBounds(0, 0, firstDrawable.getIntrinsicWidth(), firstDrawable.getIntrinsicHeight());
		tv.setCompoundDrawables(firstDrawable, null, null, null);
	}

	@Override
	public void onResponse(String key, Object data) {
		super.onResponse(key, data);
		if ("vote".equals(key)) {
			showToast((String)data);
			AppManager.getAppManager().finishCurrentActivity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_item_song:
				// Each item toggles: a ticked one drops to 0 with the normal icon, an unticked one
				// takes its value with the pressed icon.
				if (songChecked) {
					songChoice = 0;
					setCompoundIcon(songTv,R.drawable.huiyuan_item_nomal);
				} else {
					songChoice = 1;
					setCompoundIcon(songTv,R.drawable.huiyuan_item_pressed);
				}
				songChecked = !songChecked;
				break;
			case R.id.tv_item_lrc:
				if (lrcChecked) {
					lrcChoice = 0;
					setCompoundIcon(lrcTv,R.drawable.huiyuan_item_nomal);
				} else {
					lrcChoice = 2;
					setCompoundIcon(lrcTv,R.drawable.huiyuan_item_pressed);
				}
				lrcChecked = !lrcChecked;
				break;
			case R.id.tv_item_songer:
				if (songerChecked) {
					songerChoice = 0;
					setCompoundIcon(songerTv,R.drawable.huiyuan_item_nomal);
				} else {
					songerChoice = 4;
					setCompoundIcon(songerTv,R.drawable.huiyuan_item_pressed);
				}
				songerChecked = !songerChecked;
				break;
			case R.id.tv_pincode:
				pincodeScroll.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_huiyuan_cancel:
				AppManager.getAppManager().finishCurrentActivity();
				break;
			case R.id.tv_huiyuan_ok:
				String msg = pincodeEt.getText().toString();
				// An empty PIN is sent as "0".
				if (msg.length() == 0) {
					msg = "0";
				}
				// The values are distinct bits, so the sum names the combination: song and singer
				// give 1 + 4 = 5, all three give 7.
				int itemTotal = songChoice + lrcChoice + songerChoice;
				Log.v("lgs", "msg:"+msg+"  itemTotal:"+itemTotal);
				// Zero means nothing is ticked, so no request is made.
				if (itemTotal ==0 ) {
					showToast("请选择投票选项!");
					return;
				}
				requester.submitVote(""+voteType,msg,""+itemTotal,songId,"vote");
				break;
			case R.id.tv_back:
				pincodeScroll.setVisibility(View.GONE);
				break;
		}

	}
}
