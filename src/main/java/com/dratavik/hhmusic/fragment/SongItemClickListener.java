package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.activity.SongDetailActivity;

/** A tap on one of another user's songs opens its song page (row 0 is the list's header). */
class SongItemClickListener implements AdapterView.OnItemClickListener {
	private final OtherPersonalCenterSongFragment fragment;

	SongItemClickListener(OtherPersonalCenterSongFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.clickedPosition = position - 1;
		Intent intent = new Intent(fragment.getActivity(), SongDetailActivity.class);
		intent.putExtra("songId", fragment.songBean.getData().getList().get(position - 1).getHid());
		fragment.startActivity(intent);
	}
}
