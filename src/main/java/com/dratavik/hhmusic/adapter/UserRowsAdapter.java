/*
 * Binds each user entry to a row of avatar, name, summary and a follow label built from the
 * entry's isAttention text. The list's element type is a wildcard, so a list of any ListEntity
 * subtype fits. No listeners are set here, so the rows only display.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.FriendsBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/**
 * Rows of users (fans, followed users): avatar, name, summary, and whether the logged-in user
 * follows them ("已关注" / "关注"). The rows are read from the list given, so changes to it show
 * after notifyDataSetChanged.
 */
public class UserRowsAdapter extends BaseAdapter {
	final Context context;
	/**
	 * Read through the wildcard, so the adapter only reads the caller's list and never adds to it.
	 */
	final List<? extends FriendsBean.DataEntity.ListEntity> users;

	public UserRowsAdapter(Context context, List<? extends FriendsBean.DataEntity.ListEntity> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mycenter_user_item, parent, false);
		}
		FriendsBean.DataEntity.ListEntity user = users.get(position);
		ImageLoader.getInstance(context).displayHeadImage((ImageView) convertView.findViewById(R.id.mycenter_user_head_iv),
				user.getAvator(), R.drawable.friends_head_default);
		((TextView) convertView.findViewById(R.id.mycenter_user_name_tv)).setText(user.getUserName());
		((TextView) convertView.findViewById(R.id.mycenter_user_summary_tv)).setText(user.getSummary());
		TextView attention = (TextView) convertView.findViewById(R.id.mycenter_user_attention_tv);
		// Only the text "1" counts as followed; "0", null or any other value shows the follow
		// label and background.
		boolean followed = "1".equals(user.getIsAttention());
		attention.setText(followed ? R.string.centre_followed : R.string.centre_follow);
		// Text and background are both set on every bind, so a recycled row cannot keep the
		// previous user's state.
		attention.setBackgroundResource(followed ? R.drawable.mycenter_followed_bg : R.drawable.mycenter_follow_bg);
		return convertView;
	}
}
