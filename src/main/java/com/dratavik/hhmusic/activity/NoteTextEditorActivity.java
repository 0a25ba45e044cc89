/*
 * Edits one text note: the fields start from the extras content and mood, and save sends them with
 * diary_id and hyType. A successful editDiary answer ends the screen with RESULT_OK; every request
 * end hides the loading dialog.
 */
package com.dratavik.hhmusic.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;

/**
 * Editing one of my text notes (from the timeline, for a result; extras content, mood, hyType,
 * diary_id): the text (required) and the mood are saved on the server, then the screen closes with
 * RESULT_OK.
 */
public class NoteTextEditorActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private TextView saveText;
	EditText moodEdit, contentEdit;
	private RequestManager requestManager;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_note_text_editor);
		backImage = (ImageView) findViewById(R.id.note_text_editor_back_iv);
		saveText = (TextView) findViewById(R.id.note_text_editor_save_tv);
		moodEdit = (EditText) findViewById(R.id.note_text_editor_mood_et);
		contentEdit = (EditText) findViewById(R.id.note_text_editor_content_et);
		// A missing extra leaves the field empty.
		moodEdit.setText(getIntent().getStringExtra("mood"));
		contentEdit.setText(getIntent().getStringExtra("content"));
	}

	@Override
	public void initData() {
		requestManager = new RequestManager(this, this);
	}

	@Override
	public void bindListeners() {
		backImage.setOnClickListener(this);
		saveText.setOnClickListener(this);
	}

	@Override
	public void onFinish(String tag, Object data) {
		super.onFinish(tag, data);
		// Hidden on every request end, so a failed save never leaves the loading dialog up.
		dismissLoading();
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		if ("editDiary".equals(tag)) {
			showToast("保存成功");
			// RESULT_OK tells the calling timeline that the note changed.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_text_editor_back_iv:
			finish();
			break;
		case R.id.note_text_editor_save_tv:
			String content = contentEdit.getText().toString().trim();
			// The text is trimmed first, so whitespace-only content such as "  " counts as empty
			// and nothing is sent.
			if (TextUtils.isEmpty(content)) {
				showError("请输入日记内容");
				break;
			}
			showLoading();
			// The third argument is always empty here; mood is trimmed and may be empty.
			requestManager.editDiary(getIntent().getStringExtra("diary_id"), getIntent().getStringExtra("hyType"), "",
					content, moodEdit.getText().toString().trim(), "editDiary");
			break;
		}
	}
}
