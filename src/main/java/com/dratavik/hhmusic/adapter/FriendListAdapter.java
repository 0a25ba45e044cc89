package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.RelevantFriendsBean;

import java.util.List;

/** Rows of the users I follow, whose "关注" / "已关注" button follows or unfollows them. */
public class FriendListAdapter extends UserRowsAdapter {

	/** Hears a tap on a row's follow button. */
	public interface OnAttentionClickListener {
		void onAttentionClick(int position, RelevantFriendsBean.DataEntity.ListEntity user);
	}

	private OnAttentionClickListener attentionListener;

	public FriendListAdapter(Context context, List<RelevantFriendsBean.DataEntity.ListEntity> friends) {
		super(context, friends);
	}

	public void setOnAttentionClickListener(OnAttentionClickListener listener) {
		attentionListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The base class builds and fills the row; only the button's click handler is added here.
		View row = super.getView(position, convertView, parent);
		// The handler is set again on every call because a recycled row may now stand for another
		// position; each new handler captures this call's position.
		row.findViewById(R.id.mycenter_user_attention_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored.
				if (attentionListener != null) {
					attentionListener.onAttentionClick(position,
							(RelevantFriendsBean.DataEntity.ListEntity) users.get(position));
				}
			}
		});
		return row;
	}
}
