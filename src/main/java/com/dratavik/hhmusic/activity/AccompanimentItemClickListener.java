package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an accompaniment chooses it and previews it: the previous preview is released (the
 * screen's stopPlayer leaves no player behind) and a new player plays the row's url once prepared.
 */
class AccompanimentItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseAccompanySecondLevelActivity activity;

	AccompanimentItemClickListener(ChooseAccompanySecondLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.adapter.setChoose(position);
		activity.stopPlayer();
		try {
			activity.mediaPlayer = new MediaPlayer();
			activity.mediaPlayer.setDataSource(activity.accompanimentList.get(position).getUrl());
			activity.mediaPlayer.setOnPreparedListener(activity.new PreparedListener());
			activity.mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
