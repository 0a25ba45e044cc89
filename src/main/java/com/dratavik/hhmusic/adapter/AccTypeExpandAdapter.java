/*
 * Feeds an expandable list from a list of AccTypeBean groups, each group's getList giving its
 * child rows. Group rows inflate item_acc_type_group and mirror expansion through the activated
 * state; child rows inflate item_acc_type_child and get a fresh click listener that starts
 * listScreen. The public constructor fixes listScreen to NewOptionalMusicThreeLevelActivity, while
 * the protected one lets a subclass choose another screen.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.activity.NewOptionalMusicThreeLevelActivity;
import com.dratavik.hhmusic.bean.AccTypeBean;

import java.util.List;

/**
 * The accompaniment picker's categories: groups (e.g. 风格) that open to their categories. A tap
 * on a category opens its accompaniment list ("hid", "title", "type" 1) in the picker's second
 * level: NewOptionalMusicThreeLevelActivity here, ChooseAccompanySecondLevelActivity for the older
 * picker (AccompanyExpandableAdapter).
 */
public class AccTypeExpandAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<AccTypeBean> groups;
	/**
	 * The activity class that every child tap starts.
	 */
	private final Class<?> listScreen;

	public AccTypeExpandAdapter(Context context, List groups) {
		this(context, groups, NewOptionalMusicThreeLevelActivity.class);
	}

	/**
	 * The raw List is stored as List<AccTypeBean> unchecked, so a list of other items fails only
	 * when a row reads it.
	 */
	@SuppressWarnings("unchecked")
	protected AccTypeExpandAdapter(Context context, List groups, Class<?> listScreen) {
		this.context = context;
		this.groups = groups;
		this.listScreen = listScreen;
	}

	@Override
	public int getGroupCount() {
		// A null groups list gives an empty list view instead of an exception.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<AccTypeBean.TypeEntity> list = groups.get(groupPosition).getList();
		// A group whose list is null shows no children.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions and hasStableIds is false, so the list view does not rely on ids
		// across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_acc_type_group, null);
		}
		((TextView) convertView.findViewById(R.id.acc_type_group_tv)).setText(groups.get(groupPosition).getName());
		// Set on every bind, so a recycled view never keeps another group's expanded look.
		convertView.setActivated(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_acc_type_child, null);
		}
		// Final so the click listener below captures this row's type; each bind replaces the
		// listener, so a reused view never opens an older row.
		final AccTypeBean.TypeEntity type = groups.get(groupPosition).getList().get(childPosition);
		((TextView) convertView.findViewById(R.id.acc_type_child_tv)).setText(type.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, listScreen);
				intent.putExtra("hid", type.getHid());
				intent.putExtra("title", type.getName());
				// Every screen opened from this adapter receives type "1".
				intent.putExtra("type", "1");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
