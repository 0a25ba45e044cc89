package com.dratavik.hhmusic.fragment;

import com.dratavik.hhmusic.adapter.FriendListAdapter;
import com.dratavik.hhmusic.bean.RelevantFriendsBean;

/** A row's follow button in my following list: unfollow a followed user, follow again one I unfollowed. */
class AttentionButtonListener implements FriendListAdapter.OnAttentionClickListener {
	private final PersonalCenterAttentionFragment fragment;

	AttentionButtonListener(PersonalCenterAttentionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAttentionClick(int position, RelevantFriendsBean.DataEntity.ListEntity user) {
		fragment.selectedPosition = position;
		if ("1".equals(user.getIsAttention())) {
			fragment.netRequest.cancelAttention(user.getHid(), "requestCancleAttentionUser");
		} else {
			fragment.netRequest.attentionUser(user.getHid(), "requestAttentionUser");
		}
	}
}
