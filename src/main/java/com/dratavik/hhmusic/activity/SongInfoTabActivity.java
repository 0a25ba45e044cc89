/*
 * initViews reads the intent and shows the picture at once, initData asks for the lyric by its id
 * with the tag "lrcInfo", and onSuccess fills the name, writer and text when that tag answers. The
 * use button stays hidden unless "satisfied" is non-empty, and any click that reaches onClick
 * closes the page.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.RecordLrcBean;
import com.dratavik.hhmusic.utils.ImageLoader;

/**
 * A lyric's page, opened from the lyric pickers: its picture ("lrcImageSrc"), name, writer and
 * text (lyrics "id"). Opened with "satisfied", it offers to sing these lyrics on the record screen.
 */
public class SongInfoTabActivity extends BaseActivity implements View.OnClickListener {

	TextView titleText;
	TextView authorText;
	TextView lrcText;
	TextView useText;
	private String lrcId;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_song_info_tab);
		titleText = (TextView) findViewById(R.id.song_info_title_tv);
		authorText = (TextView) findViewById(R.id.song_info_author_tv);
		lrcText = (TextView) findViewById(R.id.song_info_lrc_tv);
		useText = (TextView) findViewById(R.id.song_info_use_tv);
		lrcId = getIntent().getStringExtra("id");
		ImageLoader.getInstance(this).displayImage((ImageView) findViewById(R.id.song_info_lrc_iv),
				getIntent().getStringExtra("lrcImageSrc"));
		// Any non-empty value shows the button; the value itself is never read.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("satisfied"))) {
			useText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		// Only the "lrcInfo" answer is handled below; other tags go only to the base class.
		new RequestManager(this, this).getLrc(lrcId, "", "lrcInfo");
	}

	@Override
	public void onSuccess(String tag, Object data) {
		super.onSuccess(tag, data);
		if ("lrcInfo".equals(tag)) {
			RecordLrcBean lyric = (RecordLrcBean) data;
			titleText.setText(lyric.getLrcName());
			authorText.setText("作词：" + lyric.getAuthor());
			lrcText.setText(lyric.getLrcContent());
		}
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.song_info_back_tv).setOnClickListener(this);
		useText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.song_info_use_tv) {
			((HHApplication) getApplication()).pendingSong = "4";
			startActivity(new Intent(this, TestRecordActivity.class).putExtra("lrcId", lrcId));
		}
		// Runs for the back and the use button alike, so choosing these lyrics also closes this
		// page behind the record screen.
		finish();
	}
}
