package com.dratavik.hhmusic.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import com.dratavik.hhmusic.view.DistanceListView;

/**
 * A tap on a channel button: marks it selected and white (the group's check listener has just
 * greyed them all) and loads that channel's first page of 20, which replaces the list.
 */
class ChannelClickListener implements View.OnClickListener {

	final HotChannelActivity activity;
	final RadioButton button;

	ChannelClickListener(HotChannelActivity activity, RadioButton button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		button.setSelected(true);
		button.setTextColor(Color.parseColor("#FFFFFF"));
		// 按钮的id即频道下标
		activity.hid = activity.channels.get(button.getId()).getHid();
		activity.pageOffset = 0;
		((DistanceListView) activity.findViewById(R.id.hot_channel_lv_details))
				.setResult(DistanceListView.FooterState.HAS_MORE);
		activity.showProgress();
		activity.requester.requestHotChannelList(activity.hid, "0", "20", "hotChannel");
	}
}
