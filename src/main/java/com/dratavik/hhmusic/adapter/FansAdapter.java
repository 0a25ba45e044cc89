package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.FriendsBean;

import java.util.List;

/** Rows of a user's fans (the fans list screen with its page bean, another user's fans page with a list). */
public class FansAdapter extends UserRowsAdapter {

	public FansAdapter(Context context, FriendsBean fans) {
		super(context, fans.getData().getList());
	}

	public FansAdapter(Context context, List<FriendsBean.DataEntity.ListEntity> fans) {
		super(context, fans);
	}
}
