/*
 * Posted by ChatSendStatusCallback when the upload dialog should close; run hides the chat page's
 * loading dialog through the callback's activity.
 */
package com.dratavik.hhmusic.activity;

class ChatDismissLoadingRunnable implements Runnable {

	final ChatSendStatusCallback callback;

	/**
	 * 隐藏线程
	 * @param chatSendStatusCallback 聊天页面发送回调
	 */
	ChatDismissLoadingRunnable(ChatSendStatusCallback chatSendStatusCallback) {
		this.callback = chatSendStatusCallback;
	}

	@Override
	public void run() {
		callback.activity.dismissLoadingDialog();
	}
}
