package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A tap on a channel song opens its detail page. The list has no header row. */
class ChannelItemClickListener implements AdapterView.OnItemClickListener {

	final HotChannelActivity activity;

	ChannelItemClickListener(HotChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, SongDetailActivity.class);
		intent.putExtra("songId", activity.channelList.get(position).getHid());
		activity.startActivity(intent);
	}
}
