/*
 * Loads one sound diary by its id and type, shows its title and cover, and on save sends the
 * trimmed title back under the same id and type. The "diaryInfo" request starts in initData behind
 * a loading indicator that onFinish hides. onDataLoaded fills the form for "diaryInfo" and, for
 * "editDiary", returns RESULT_OK and closes so the caller learns of the change.
 */
package com.dratavik.hhmusic.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.TimerShaftListBean;
import com.dratavik.hhmusic.utils.ImageLoader;

/**
 * Editing one of my sound diaries (from the timeline; extras diary_id, hyType): its title, under
 * the sound diary's rule (at most 10 Chinese or 20 Latin characters), is saved on the server.
 */
public class LocalRecorderEdit extends BaseActivity implements View.OnClickListener {
	private ImageView backImage, coverImage;
	private TextView saveText;
	EditText titleEdit;
	private RequestManager requestManager;
	/**
	 * Both are read from the intent once and sent unchanged with both the fetch and the edit
	 * request.
	 */
	private String diaryId, hyType;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_local_recorder_edit);
		backImage = (ImageView) findViewById(R.id.local_recorder_edit_back_iv);
		coverImage = (ImageView) findViewById(R.id.local_recorder_edit_cover_iv);
		saveText = (TextView) findViewById(R.id.local_recorder_edit_save_tv);
		titleEdit = (EditText) findViewById(R.id.local_recorder_edit_title_et);
	}

	@Override
	public void initData() {
		diaryId = getIntent().getStringExtra("diary_id");
		hyType = getIntent().getStringExtra("hyType");
		requestManager = new RequestManager(this, this);
		showLoading();
		requestManager.getDiaryInfo(diaryId, hyType, "diaryInfo");
	}

	@Override
	public void bindListeners() {
		backImage.setOnClickListener(this);
		saveText.setOnClickListener(this);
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
			titleEdit.setText(diary.getTitle());
			ImageLoader.getInstance(this).loadImage(coverImage, diary.getCoverUrl(), "720", "631", "1");
		} else if ("editDiary".equals(tag)) {
			showToast("保存成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_recorder_edit_back_iv:
			finish();
			break;
		case R.id.local_recorder_edit_save_tv:
			String title = titleEdit.getText().toString().trim();
			// A title that is empty after trimming, or that SoundDiary.countChars counts above 20,
			// is refused here with no request sent; the loading indicator only appears once the
			// title passes.
			if (TextUtils.isEmpty(title) || SoundDiary.countChars(title) > 20) {
				showError("请输入10个字以内的标题");
				break;
			}
			showLoading();
			// The two empty strings fill the request's other fields; the reply comes back to
			// onDataLoaded under the tag "editDiary".
			requestManager.editDiary(diaryId, hyType, title, "", "", "editDiary");
			break;
		}
	}
}
