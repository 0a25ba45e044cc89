/*
 * Toggles selection for the first three rows of the recommendation list on the no-friends page.
 * Each row has its own flag on the activity: firstFlag, secondFlag or thirdFlag. A tap flips that
 * flag, swaps the row's point icon between checked and unchecked, and adds or removes that row's
 * recommendList id in the activity's selectedIds. Taps on any later row change nothing.
 */
package com.dratavik.hhmusic.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;


class FriendNoneItemClickListener implements AdapterView.OnItemClickListener {
	private ImageView firstIcon;
	private ImageView secondIcon;
	private ImageView thirdIcon;
	/**
	 * Ids are kept as decimal strings of the bean id, so they match the entries in selectedIds by
	 * equals.
	 */
	private String firstId;
	private String secondId;
	private String thirdId;
	final FriendNoneActivity activity;
	/**
	 * listview的item点击事件
	 * @param friendsNone 没有好友界面
	 */
	FriendNoneItemClickListener(FriendNoneActivity friendsNone){
	    this.activity = friendsNone;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Selecting stores the row's id in selectedIds once, skipping duplicates. Unselecting
		// removes the row's id. position indexes recommendList directly, so rows 0 to 2 map to
		// its first three entries.
		switch (position) {
		// The flags are tied to list positions 0 to 2, not to ids, so they assume recommendList
		// keeps its order while the page is open.
		case 0:
			// 如果是选中状态
			if (activity.firstFlag) {
				//图标设置成没选中状态
				firstIcon = (ImageView) view
						.findViewById(R.id.friends_none_listview_item_select_point);
				firstIcon
						.setImageResource(R.drawable.friends_none_unchecked);
				activity.firstFlag = false;
				// 移除此人
				activity.selectedIds.remove(String.valueOf(activity.recommendList.get(position).getId()));
			} else {
				activity.firstFlag = true;
				//图标设置成选中状态
				firstIcon
						.setImageResource(R.drawable.friends_none_checked);
				firstId = String.valueOf(activity.recommendList.get(position).getId());
				// The contains check keeps an id from being added to selectedIds twice.
				if(!activity.selectedIds.contains(firstId)){
					//记录用户id
					activity.selectedIds.add(firstId);
				}
			}
			break;
		// Same toggle as row 0, using secondFlag, secondIcon and secondId.
		case 1:
			// 如果是选中状态
			if (activity.secondFlag) {
				//图标设置成没选中状态
				secondIcon = (ImageView) view
						.findViewById(R.id.friends_none_listview_item_select_point);
				secondIcon
						.setImageResource(R.drawable.friends_none_unchecked);
				activity.secondFlag = false;
			//移除选中用户
				activity.selectedIds.remove(String.valueOf(activity.recommendList.get(position).getId()));
			} else {
				//图标设置成选中状态
				secondIcon
						.setImageResource(R.drawable.friends_none_checked);
				activity.secondFlag = true;

				secondId = String.valueOf(activity.recommendList.get(position).getId());
				if(!activity.selectedIds.contains(secondId)){
					//记录用户id
					activity.selectedIds.add(secondId);
				}
			}
			break;
		// Same toggle as row 0, using thirdFlag, thirdIcon and thirdId.
		case 2:
			// 如果是选中状态
			if (activity.thirdFlag) {
				//图标设置成没选中状态
				thirdIcon = (ImageView) view
						.findViewById(R.id.friends_none_listview_item_select_point);
				thirdIcon
						.setImageResource(R.drawable.friends_none_unchecked);
				activity.thirdFlag = false;
			//移除选中用户
				activity.selectedIds.remove(String.valueOf(activity.recommendList.get(position).getId()));
			} else {
				//图标设置成选中状态
				thirdIcon
						.setImageResource(R.drawable.friends_none_checked);
				activity.thirdFlag = true;

				thirdId = String.valueOf(activity.recommendList.get(position).getId());
				if(!activity.selectedIds.contains(thirdId)){
					//记录用户id
					activity.selectedIds.add(thirdId);
				}
			}
			break;
		// Rows past index 2 are ignored, so at most three recommendations can be selected.
		default:
			break;
		}
	}
}
