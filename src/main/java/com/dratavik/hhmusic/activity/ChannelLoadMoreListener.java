package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.DistanceListView;

/** The channel list's last row came into view: the screen's handler loads the next page (message 1). */
class ChannelLoadMoreListener implements DistanceListView.OnLastItemVisibleListener {

	final HotChannelActivity activity;

	ChannelLoadMoreListener(HotChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.handler.sendEmptyMessage(1);
	}
}
