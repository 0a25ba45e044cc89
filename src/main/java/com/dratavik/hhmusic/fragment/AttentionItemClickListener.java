/*
 * Opens another user's personal-centre activity for the tapped row of the fragment's followed-user
 * list, passing that user's id and follow state as extras.
 */
package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.activity.OtherMyPersonalCenterActivity;
import com.dratavik.hhmusic.bean.RelevantFriendsBean;

/** A tap on a user I follow opens that user's page. */
class AttentionItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalCenterAttentionFragment fragment;

	AttentionItemClickListener(PersonalCenterAttentionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used as the friendList index with no offset, unlike the song and lyric
		// lists, which subtract one for their header row.
		RelevantFriendsBean.DataEntity.ListEntity user = fragment.friendList.get(position);
		Intent intent = new Intent(fragment.getActivity(), OtherMyPersonalCenterActivity.class);
		intent.putExtra("userid", user.getHid());
		// isAttention is passed as the bean holds it: a string, which the follow button compares
		// against "1" for followed.
		intent.putExtra("isAttention", user.getIsAttention());
		fragment.startActivity(intent);
	}
}
