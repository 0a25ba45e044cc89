/*
 * On touch-down, collapses the chat page's bottom area and its emoji and image panels if either
 * panel is showing, then hides the keyboard.
 */
package com.dratavik.hhmusic.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
	final ChatActivity activity;

	/**
	 * touch事件监听
	 * 
	 * @param chat
	 *            聊天页
	 */
	ChatTouchListener(ChatActivity chat) {
		this.activity = chat;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 如果类别为按下
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏表情框，隐藏发送图片，隐藏整个底部区域
			if (activity.findViewById(R.id.view_selectimage).isShown()
					|| activity.findViewById(R.id.view_emojicons).isShown()) {
				activity.findViewById(R.id.view_bottom)
						.setVisibility(View.GONE);
				activity.findViewById(R.id.view_emojicons).setVisibility(
						View.GONE);
				activity.findViewById(R.id.view_selectimage).setVisibility(
						View.GONE);
			}
			activity.hideKeyboard();
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it
		// normally.
		return false;
	}
}
