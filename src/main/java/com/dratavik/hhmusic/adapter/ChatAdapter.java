/*
 * For each message, the row's side comes from comparing the stored "userid" preference with the
 * message's user id. That comparison also chooses the bubble background. Because a row can be
 * reused for any message, every call sets the visibility of both the text and the picture view
 * instead of trusting the recycled state.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.LeaveMsg;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.PrefUtils;

import java.util.List;

/**
 * A conversation, oldest first: my messages on the right, the other user's on the left; a text
 * message (type "2") as a bubble, a picture (type "1", its address) as the picture.
 */
public class ChatAdapter extends BaseAdapter {
	private final Context context;
	private final List<LeaveMsg> messages;

	public ChatAdapter(Context context, List<LeaveMsg> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
		}
		LeaveMsg msg = messages.get(position);
		// equals is called on the stored id, so a message whose user id is null counts as the
		// other user's.
		boolean mine = PrefUtils.getString("userid", "").equals(msg.getUserId());
		LinearLayout row = (LinearLayout) convertView;
		// chat_item's root must be a LinearLayout; its gravity pushes the contents right or left.
		row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) row.findViewById(R.id.chat_item_name_tv)).setText(msg.getUserName() + "  " + msg.getTime());
		TextView text = (TextView) row.findViewById(R.id.chat_item_text_tv);
		ImageView picture = (ImageView) row.findViewById(R.id.chat_item_image_iv);
		// Only type "1" shows a picture; every other type, null included, shows as text, and
		// putting the constant first keeps a null type from throwing.
		if ("1".equals(msg.getType())) {
			text.setVisibility(View.GONE);
			picture.setVisibility(View.VISIBLE);
			// For a picture message the content is the image address, not text.
			ImageLoader.getInstance(context).displayImage(picture, msg.getContent());
		} else {
			picture.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			text.setText(msg.getContent());
			// The background is set on every text bind, so a recycled row never keeps the other
			// side's bubble.
			text.setBackgroundResource(mine ? R.drawable.chat_bubble_mine : R.drawable.chat_bubble_other);
		}
		return convertView;
	}
}
