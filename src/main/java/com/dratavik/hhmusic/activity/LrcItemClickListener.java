package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the older lyric picker opens that lyric's page, as in OptionalAccAllActivity.
 */
class LrcItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseAccompanyActivity activity;

	LrcItemClickListener(ChooseAccompanyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, SongInfoTabActivity.class);
		intent.putExtra("lrcImageSrc", activity.lrcList.get(position).getImgSrc());
		intent.putExtra("id", activity.lrcList.get(position).getId());
		intent.putExtra("satisfied", "satisfied");
		activity.startActivity(intent);
	}
}
