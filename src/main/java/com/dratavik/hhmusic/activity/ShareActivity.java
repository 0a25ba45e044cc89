package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dratavik.hhmusic.bean.ShareSoundNoteBean;

/**
 * The share screen for anything: a sound note (shareType "3", with its soundNoteBean), or an ad or
 * an event page (shareType "AD" / "huodong", with url, title, shareBrief and imgUrl). It shares as
 * the diary's share screen does, records the share under the thing's type, and back only closes it.
 */
public class ShareActivity extends ShareSoundNoteActivity {

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent.getSerializableExtra("soundNoteBean") == null) {
			ShareSoundNoteBean bean = new ShareSoundNoteBean();
			bean.setTitle(intent.getStringExtra("title"));
			bean.setShareBrief(intent.getStringExtra("shareBrief"));
			bean.setImg_url(intent.getStringExtra("imgUrl"));
			bean.setLink_url(intent.getStringExtra("url"));
			intent.putExtra("soundNoteBean", bean);
		}
		super.initData();
		String shareType = intent.getStringExtra("shareType");
		if ("AD".equals(shareType)) {
			diaryType = "AD";
		} else if ("huodong".equals(shareType)) {
			diaryType = "Huodong";
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_sound_note_back_iv) {
			finish();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
