/*
 * Group titles and child counts come from the ContactGroup list given to setGroups, while the rows
 * inside a child come from the contacts and recommendList given to the constructor. Each child
 * view is built from scratch on every call. It holds one row per contact or user, each row's tick
 * restored from that group's set of ticked positions, followed by an invite button when the group
 * has entries. invite turns the ticked positions back into phone numbers or user ids, in the order
 * they were ticked, and opens InviteFriendsSendMsg with them.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.activity.InviteFriends;
import com.dratavik.hhmusic.activity.InviteFriendsSendMsg;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.FriendsNoneBean;
import com.dratavik.hhmusic.bean.LianxirenBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * InviteFriends' two groups: group 0 the phone's contacts (name, number, photo), group 1 the
 * recommended users. Each group has one child that holds all of its rows; the rows are read when
 * the child is shown, so contacts read on the loader thread show once the group is opened. A tap
 * on a row ticks or unticks it; the group's "邀请" button invites the ticked ones:
 * InviteFriendsSendMsg with their numbers ("fromPhoneNumber" 1, "phoneNumberList") or their user
 * ids ("fromUsersID" 2, "usersID_list").
 */
public class ContactsAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<LianxirenBean> contacts;
	private List<FriendsNoneBean> recommendList;
	/**
	 * Starts empty, so the list shows no groups until setGroups is called.
	 */
	private List<ContactGroup> groups = new ArrayList<ContactGroup>();
	/** The ticked rows of each group, by position. */
	private final Set<Integer> chosenContacts = new LinkedHashSet<Integer>();
	/**
	 * LinkedHashSet keeps insertion order, so invite lists people in the order their rows were
	 * ticked; the positions index contacts or recommendList as those lists stand when invite runs.
	 */
	private final Set<Integer> chosenUsers = new LinkedHashSet<Integer>();

	public ContactsAdapter(Context context, List<LianxirenBean> contacts,
			List<FriendsNoneBean> recommendList) {
		this.context = context;
		this.contacts = contacts;
		this.recommendList = recommendList;
	}

	public List<ContactGroup> getGroups() {
		return groups;
	}

	/**
	 * Keeps the given list itself and redraws; ticks survive because they are stored by position,
	 * apart from the groups.
	 */
	public void setGroups(List<ContactGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from ContactGroup.children, not from the contacts or recommended lists
		// drawn inside the child.
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.invite_friends_group, parent, false);
		}
		// Group 0 counts the contacts and every other group counts the recommended users, 0 when
		// that list is null; a group titled "A" with 12 contacts reads "A（12）".
		int count = groupPosition == 0 ? contacts.size() : recommendList == null ? 0 : recommendList.size();
		((TextView) convertView).setText(groups.get(groupPosition).title + "（" + count + "）");
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A new LinearLayout is built each time and convertView is ignored, so every redraw
		// rebuilds all rows and picks up contacts added since.
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (groupPosition == 0) {
			// The loop runs over a snapshot copy, so the list changing while rows are added cannot
			// disturb it.
			for (LianxirenBean contact : new ArrayList<LianxirenBean>(contacts)) {
				View row = inflater.inflate(R.layout.invite_friends_row, rows, false);
				// The row's index is the child count before it is added: 0 for the first contact,
				// 1 for the second, matching its index in the snapshot.
				tickable(row, chosenContacts, rows.getChildCount());
				ImageView head = (ImageView) row.findViewById(R.id.invite_row_head_iv);
				if (contact.getHeadimage() != null) {
					head.setImageBitmap(contact.getHeadimage());
				} else {
					head.setImageResource(R.drawable.friends_head_default);
				}
				((TextView) row.findViewById(R.id.invite_row_name_tv)).setText(contact.getPhonename());
				((TextView) row.findViewById(R.id.invite_row_detail_tv)).setText(contact.getPhonenumber());
				rows.addView(row);
			}
			// With no contacts a single group-styled line on a transparent background says so, and
			// the check below adds no invite button.
			if (rows.getChildCount() == 0) {
				TextView empty = (TextView) inflater.inflate(R.layout.invite_friends_group, rows, false);
				empty.setBackgroundColor(0);
				empty.setText(R.string.lists_no_contacts);
				rows.addView(empty);
			}
		} else if (recommendList != null) {
			for (FriendsNoneBean user : recommendList) {
				View row = inflater.inflate(R.layout.invite_friends_row, rows, false);
				tickable(row, chosenUsers, rows.getChildCount());
				// A recommended user's avatar is loaded from its address, with
				// friends_head_default handed to the loader as the default head.
				ImageLoader.getInstance(context).displayHeadImage(
						(ImageView) row.findViewById(R.id.invite_row_head_iv), user.getAvator(),
						R.drawable.friends_head_default);
				((TextView) row.findViewById(R.id.invite_row_name_tv)).setText(user.getUsername());
				((TextView) row.findViewById(R.id.invite_row_detail_tv)).setText(
						context.getString(R.string.lists_fans, user.getFansc()));
				rows.addView(row);
			}
		}
		// The invite button appears only when the group's source list has entries; a null
		// recommended list counts as empty.
		if (groupPosition == 0 ? !contacts.isEmpty() : recommendList != null && !recommendList.isEmpty()) {
			TextView invite = (TextView) inflater.inflate(R.layout.invite_friends_group, rows, false);
			invite.setId(R.id.invite_send_tv);
			invite.setText(R.string.centre_invite);
			invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invite(groupPosition);
				}
			});
			rows.addView(invite);
		}
		return rows;
	}

	/**
	 * Sets the tick image from the set, then makes a tap toggle membership: remove returns false
	 * when the position was not ticked, and the position is then added. The image is refreshed
	 * from the set afterwards. The set outlives the row views, so ticks survive the child being
	 * rebuilt.
	 */
	private void tickable(View row, final Set<Integer> chosen, final int position) {
		final ImageView tick = (ImageView) row.findViewById(R.id.invite_row_check_iv);
		tick.setImageResource(chosen.contains(position) ? R.drawable.friends_none_checked : R.drawable.friends_none_unchecked);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!chosen.remove(position)) {
					chosen.add(position);
				}
				tick.setImageResource(chosen.contains(position) ? R.drawable.friends_none_checked
						: R.drawable.friends_none_unchecked);
			}
		});
	}

	/** Invites the ticked contacts by SMS, or the ticked recommended users in the app. */
	private void invite(int groupPosition) {
		// Collects in tick order, so ticking rows 2 then 0 gives contact 2's number first; group 0
		// passes each number through InviteFriends.normalizePhone, other groups use the user id as
		// text.
		ArrayList<String> chosen = new ArrayList<String>();
		for (int position : groupPosition == 0 ? chosenContacts : chosenUsers) {
			chosen.add(groupPosition == 0 ? InviteFriends.normalizePhone(contacts.get(position).getPhonenumber())
					: String.valueOf(recommendList.get(position).getId()));
		}
		// With nothing ticked a toast asks the user to choose first and no screen is started.
		if (chosen.isEmpty()) {
			Toast.makeText(context, "请先选择要邀请的人", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, InviteFriendsSendMsg.class);
		if (groupPosition == 0) {
			intent.putExtra("fromPhoneNumber", 1);
			intent.putStringArrayListExtra("phoneNumberList", chosen);
		} else {
			intent.putExtra("fromUsersID", 2);
			intent.putStringArrayListExtra("usersID_list", chosen);
		}
		context.startActivity(intent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
