package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.LeaveMsg;

/** Rows of the message inbox screen, from its page bean. */
public class MessageAdapter extends LeaveMsgAdapter {

	public MessageAdapter(Context context, LeaveMsg messages) {
		super(context, messages.getData().getList());
	}
}
