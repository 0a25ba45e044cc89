/*
 * Stores the tapped fan's row in the fragment's clickedPosition, then opens that fan's
 * personal-centre activity with their id and follow state.
 */
package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.activity.OtherMyPersonalCenterActivity;
import com.dratavik.hhmusic.bean.FriendsBean;

/** A tap on a fan opens that user's page. */
class FansItemClickListener implements AdapterView.OnItemClickListener {
	private final OtherPersonalCenterFansFragment fragment;

	FansItemClickListener(OtherPersonalCenterFansFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Saved on the fragment before the new activity starts; unlike the song list, position
		// needs no header adjustment here.
		fragment.clickedPosition = position;
		FriendsBean.DataEntity.ListEntity fan = fragment.fansList.get(position);
		Intent intent = new Intent(fragment.getActivity(), OtherMyPersonalCenterActivity.class);
		intent.putExtra("userid", fan.getHid());
		// The extra keys match those the following list passes, so the target activity reads both
		// the same way.
		intent.putExtra("isAttention", fan.getIsAttention());
		fragment.startActivity(intent);
	}
}
