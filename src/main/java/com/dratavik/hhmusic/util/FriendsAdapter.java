package com.dratavik.hhmusic.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.FriendsHaveBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/**
 * Rows of the friends list (FriendsHaveActivity), sorted by their sort letter: the first friend of
 * each letter shows the letter. getPositionForSection finds the first friend of a letter for the
 * A-Z side bar; updateList shows a filtered list.
 */
public class FriendsAdapter extends BaseAdapter {
	private Context context;
	private List<FriendsHaveBean> friends;

	public FriendsAdapter(Context context, List<FriendsHaveBean> friends) {
		this.context = context;
		this.friends = friends;
	}

	/** Shows another (filtered) list. */
	public void updateList(List<FriendsHaveBean> list) {
		this.friends = list;
		notifyDataSetChanged();
	}

	/** The position of the first friend whose sort letter is section, -1 when there is none. */
	public int getPositionForSection(char section) {
		for (int i = 0; i < friends.size(); i++) {
			if (friends.get(i).getSortname().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_have_item, parent, false);
		}
		FriendsHaveBean friend = friends.get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.friends_item_letter_tv);
		letter.setText(friend.getSortname());
		// 每个字母只在第一个好友处显示
		letter.setVisibility(position == getPositionForSection(friend.getSortname().charAt(0))
				? View.VISIBLE : View.INVISIBLE);
		ImageLoader.getInstance(context).displayHeadImage(
				(ImageView) convertView.findViewById(R.id.friends_item_head_iv),
				friend.getFriends_item_head_iv(), R.drawable.friends_head_default);
		((TextView) convertView.findViewById(R.id.friends_item_name_tv)).setText(friend.getFriends_item_name_tv());
		((TextView) convertView.findViewById(R.id.friends_item_production_tv)).setText(
				context.getString(R.string.lists_songs, friend.getFriends_item_production_tv()));
		((TextView) convertView.findViewById(R.id.friends_item_words_tv)).setText(
				context.getString(R.string.lists_favs, friend.getFriends_item_words_tv()));
		((TextView) convertView.findViewById(R.id.friends_item_fans_tv)).setText(
				context.getString(R.string.lists_fans, friend.getFriends_item_fans_tv()));
		return convertView;
	}
}
