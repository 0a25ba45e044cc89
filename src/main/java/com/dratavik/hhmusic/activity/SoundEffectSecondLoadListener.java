/*
 * Advances the shared offset by one page and asks for that page of the category named by the
 * screen's "id" extra, tagged "load".
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.swipe.RefreshLayout;

/** Load-more of a category's sounds: the next page is appended. */
class SoundEffectSecondLoadListener implements RefreshLayout.OnLoadListener {
	private final SoundEffectSecondActivity activity;

	SoundEffectSecondLoadListener(SoundEffectSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		// The offset moves before the request, so with pageSize 20 the first load-more asks for
		// offset 20.
		activity.offset += activity.pageSize;
		activity.apiClient.getEffectList(activity.getIntent().getStringExtra("id"), String.valueOf(activity.offset),
				String.valueOf(activity.pageSize), "load");
	}
}
