/*
 * Relays upload events to the chat page's handler, so the UI work runs on that handler's thread.
 * Start posts the loading runnable, success posts the send runnable with the voice string, and
 * dismiss posts the hide runnable. Progress and failure events do nothing.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.util.SendStatusCallback;

class ChatSendStatusCallback implements SendStatusCallback {
	final ChatActivity activity;

	/**
	 * 发送状态回调
	 * 
	 * @param chat
	 *            聊天页
	 */
	ChatSendStatusCallback(ChatActivity chat) {
		this.activity = chat;
	}

	@Override
	public void onDialogDismiss() {
		activity.handler.post(new ChatDismissLoadingRunnable(this));
	}

	@Override
	public void onProgress(long finishedSize, long fileSize) {
	}

	@Override
	public void onUploadFailed(String errorMsg) {
	}

	@Override
	public void onUploadStart() {
		activity.handler.post(new ChatShowLoadingRunnable(this));
	}

    @Override
	public void onUploadSuccess(final String voice) {
		activity.handler.post(new ChatSendMessageRunnable(this, voice));
	}
}
