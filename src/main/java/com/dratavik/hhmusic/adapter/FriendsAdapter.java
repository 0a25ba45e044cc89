package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.RelevantFriendsBean;

/** Rows of the users someone follows (the following list screen), from its page bean. */
public class FriendsAdapter extends UserRowsAdapter {

	public FriendsAdapter(Context context, RelevantFriendsBean friends) {
		super(context, friends.getData().getList());
	}
}
