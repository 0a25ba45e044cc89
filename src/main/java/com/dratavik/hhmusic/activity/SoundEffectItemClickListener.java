/*
 * Turns a tap on a sound-effect category into a SoundEffectSecondActivity start carrying the
 * category's id and name, plus the host's activeId when one is set.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.bean.SoundEffectCategoryBean;

/** Opens a category's background sounds. */
class SoundEffectItemClickListener implements AdapterView.OnItemClickListener {
	private final SoundEffectActivity activity;

	SoundEffectItemClickListener(SoundEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used as the effectList index as it is, with no header offset.
		SoundEffectCategoryBean category = activity.effectList.get(position);
		Intent intent = new Intent(activity, SoundEffectSecondActivity.class);
		intent.putExtra("id", category.getId());
		intent.putExtra("name", category.getName());
		// A null or empty activeId is left out entirely, so the next screen gets no such extra at
		// all.
		if (!TextUtils.isEmpty(activity.activeId)) {
			intent.putExtra("activeId", activity.activeId);
		}
		activity.startActivity(intent);
	}
}
