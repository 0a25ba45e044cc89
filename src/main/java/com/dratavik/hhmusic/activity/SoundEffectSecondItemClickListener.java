/*
 * Maps a tapped row to a sound, marks it selected in the adapter, and prepares a fresh MediaPlayer
 * asynchronously behind a loading dialog; the activity's prepared listener carries on from there.
 */
package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** Selects a background sound and plays it as a preview. */
class SoundEffectSecondItemClickListener implements AdapterView.OnItemClickListener {
	private final SoundEffectSecondActivity activity;

	SoundEffectSecondItemClickListener(SoundEffectSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows shift positions: with one header, position 3 is dataList index 2, and a tap
		// on the header gives -1 and is ignored.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (index < 0 || index >= activity.dataList.size()) {
			return;
		}
		activity.selectedIndex = index;
		activity.adapter.setSelectedIndex(index);
		// The previous preview is stopped before its field is replaced by the new player.
		activity.stopMusic();
		activity.mediaPlayer = new MediaPlayer();
		try {
			activity.mediaPlayer.setDataSource(activity.dataList.get(index).getUrl());
			activity.mediaPlayer.setOnPreparedListener(activity.new PlaybackPreparedListener());
			// showLoading comes after setDataSource, so a source that fails shows only the toast,
			// with no loading dialog left up.
			activity.showLoading();
			activity.mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast("无法播放这个背景音");
		}
	}
}
