/*
 * Remembers the tapped message thread in selectedPosition, then opens the chat screen with the
 * other party's id and name.
 */
package com.dratavik.hhmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.activity.ChatActivity;
import com.dratavik.hhmusic.bean.LeaveMsg;

/** A tap on a message thread opens the chat with that user. */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalCenterNewsFragment fragment;

	NewsItemClickListener(PersonalCenterNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedPosition = position;
		// position maps straight onto msgList; a header row in the list would shift every tap by
		// one.
		LeaveMsg.DataEntity.ListEntity thread = fragment.msgList.get(position);
		Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
		intent.putExtra("userid", thread.getUserId());
		// The user's name also serves as the chat screen's title extra.
		intent.putExtra("title", thread.getUserName());
		fragment.startActivity(intent);
	}
}
