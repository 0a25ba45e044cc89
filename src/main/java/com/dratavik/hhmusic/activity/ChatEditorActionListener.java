package com.dratavik.hhmusic.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChatEditorActionListener implements TextView.OnEditorActionListener {

	final ChatActivity activity;

	/**
	 * 输入控件事件监听
	 * 
	 * @param chat
	 *            聊天页
	 */
	ChatEditorActionListener(ChatActivity chat) {
		this.activity = chat;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// actionId 0 is IME_NULL, sent for the Enter key (only its key-down event sends); the
		// search key comes with no event. Whitespace-only input shows a toast instead.
		if ((actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH)
				&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (activity.inputEdit.getText().toString().trim().length() == 0) {
				activity.showToast("请输入搜索内容");
			} else {
				// 发送文本消息
				activity.requestClient.sendMessage(activity.getIntent()
						.getStringExtra("userid"), activity.inputEdit.getText()
						.toString().trim(), "2", "requestSendMsgs");
			}
			// Returning true marks the action as consumed.
			handled = true;
		}
		return handled;
	}
}
