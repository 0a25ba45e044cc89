package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.activity.LyricDetailActivity;

/** A tap on one of another user's lyrics opens its lyric page (row 0 is the list's header). */
class LyricItemClickListener implements AdapterView.OnItemClickListener {
	private final OtherPersonalCenterLyricFragment fragment;

	LyricItemClickListener(OtherPersonalCenterLyricFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), LyricDetailActivity.class);
		intent.putExtra("lyric_id", fragment.lyricBean.getData().getList().get(position - 1).getHid());
		fragment.startActivity(intent);
	}
}
