/*
 * Scrolls the chat list to its end by selecting the position equal to the adapter's item count.
 */
package com.dratavik.hhmusic.activity;

class ChatScrollRunnable implements Runnable {
	final ChatActivity activity;

	/**
	 * 底部滚动线程
	 * 
	 * @param chat
	 *            聊天页
	 */
	ChatScrollRunnable(ChatActivity chat) {
		this.activity = chat;
	}

	@Override
	public void run() {
		// 滚到最底部
		int count = activity.chatAdapter.getCount();
		activity.listView.setSelection(count);
	}
}
