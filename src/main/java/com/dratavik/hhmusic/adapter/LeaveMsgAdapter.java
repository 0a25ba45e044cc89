/*
 * Binds message threads to rows showing the other user's avatar and name, the last message and its
 * time. A null list counts as empty.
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
import com.dratavik.hhmusic.bean.LeaveMsg;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/** Rows of message threads: the other user's avatar and name, the last message and its time. */
public class LeaveMsgAdapter extends BaseAdapter {
	/**
	 * These fields are package-visible; MessageAdapter hands its page bean's list to this class's
	 * constructor.
	 */
	final Context context;
	final List<LeaveMsg.DataEntity.ListEntity> threads;

	public LeaveMsgAdapter(Context context, List<LeaveMsg.DataEntity.ListEntity> threads) {
		this.context = context;
		this.threads = threads;
	}

	@Override
	public int getCount() {
		return threads == null ? 0 : threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled; every field below is set each time so
			// a reused row shows no leftover text.
			convertView = LayoutInflater.from(context).inflate(R.layout.mycenter_message_item, parent, false);
		}
		// A thread whose type is "1" shows the chat_picture string in place of its content; any
		// other type, null included, shows the content text.
		LeaveMsg thread = threads.get(position);
		ImageLoader.getInstance(context).displayHeadImage((ImageView) convertView.findViewById(R.id.mycenter_msg_head_iv),
				thread.getAvator(), R.drawable.friends_head_default);
		((TextView) convertView.findViewById(R.id.mycenter_msg_name_tv)).setText(thread.getUserName());
		((TextView) convertView.findViewById(R.id.mycenter_msg_content_tv)).setText(
				"1".equals(thread.getType()) ? context.getString(R.string.chat_picture) : thread.getContent());
		((TextView) convertView.findViewById(R.id.mycenter_msg_time_tv)).setText(thread.getTime());
		return convertView;
	}
}
