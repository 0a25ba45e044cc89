package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.bean.FriendsHaveBean;

class FriendsHaveItemClickListener implements AdapterView.OnItemClickListener {
	final FriendsHaveActivity activity;
	/**
	 * item点击事件
	 * @param friendsHave 已有好友页
	 */
	FriendsHaveItemClickListener(FriendsHaveActivity friendsHave){
	    this.activity = friendsHave;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the tapped friend's profile, passing userid and isAttention. position indexes the
		// list the adapter shows, which the filter box may have narrowed.
		Intent myPersonalIntent = new Intent(activity, OtherMyPersonalCenterActivity.class);
		myPersonalIntent.putExtra("userid", ((FriendsHaveBean) activity.adapter.getItem(position)).getId());
		myPersonalIntent.putExtra("isAttention", ((FriendsHaveBean) activity.adapter.getItem(position)).isAttention());
	    activity.startActivity(myPersonalIntent);
	}

}
