/*
 * Loads one text note by the extras diaryId and hyType and shows its mood, save time and formatted
 * text. A loading dialog covers the request and is hidden when any request ends.
 */
package com.dratavik.hhmusic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.TimerShaftListBean;
import com.dratavik.hhmusic.utils.TextHelper;

/** Reading one of my text notes (from the timeline; extras diaryId, hyType): mood, time and text. */
public class NoteTextListenerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private TextView moodText, timeText, contentText;
	private RequestManager requestManager;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_note_text_listener);
		backImage = (ImageView) findViewById(R.id.note_text_back_iv);
		moodText = (TextView) findViewById(R.id.note_text_mood_tv);
		timeText = (TextView) findViewById(R.id.note_text_time_tv);
		contentText = (TextView) findViewById(R.id.note_text_content_tv);
	}

	@Override
	public void initData() {
		requestManager = new RequestManager(this, this);
		// Shown before the request and hidden again in onFinish.
		showLoading();
		requestManager.getDiaryInfo(getIntent().getStringExtra("diaryId"), getIntent().getStringExtra("hyType"),
				"diaryInfo");
	}

	@Override
	public void bindListeners() {
		backImage.setOnClickListener(this);
	}

	@Override
	public void onFinish(String tag, Object data) {
		super.onFinish(tag, data);
		dismissLoading();
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		if ("diaryInfo".equals(tag)) {
			TimerShaftListBean diary = (TimerShaftListBean) data;
			moodText.setText(diary.getMood());
			timeText.setText(diary.getSaveTime());
			// The content goes through TextHelper.formatContent rather than being shown raw.
			contentText.setText(TextHelper.formatContent(diary.getContent()));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so any click closes the screen.
		finish();
	}
}
