/*
 * Binds a list of recommended users to rows, each showing the user's avatar, name and fans count.
 * The list is held as given, and a null list counts as empty.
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
import com.dratavik.hhmusic.bean.FriendsNoneBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/**
 * Rows of the recommended users (FriendNoneActivity): avatar, name, fans and a tick mark. Every
 * row starts ticked, as the screen starts with every user selected; a tap on a row toggles it.
 */
public class FriendAdapter extends BaseAdapter {
	private Context context;
	private List<FriendsNoneBean> users;

	public FriendAdapter(Context context, List<FriendsNoneBean> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be built before the users arrive;
		// getItem and getView are only asked for positions below this count.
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
			// A row is inflated only when the list has none to recycle; the fields below are set
			// on every call because a recycled row still shows an earlier user.
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_none_item, parent, false);
		}
		FriendsNoneBean user = users.get(position);
		// The default drawable is passed as the placeholder for the avatar, and the fans count is
		// formatted into the lists_fans string resource.
		ImageLoader.getInstance(context).displayHeadImage(
				(ImageView) convertView.findViewById(R.id.friends_none_item_head_iv), user.getAvator(),
				R.drawable.friends_head_default);
		((TextView) convertView.findViewById(R.id.friends_none_item_name_tv)).setText(user.getUsername());
		((TextView) convertView.findViewById(R.id.friends_none_item_fans_tv)).setText(
				context.getString(R.string.lists_fans, user.getFansc()));
		return convertView;
	}
}
