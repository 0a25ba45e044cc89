/*
 * Posted by ChatSendStatusCallback when an upload starts; run calls showLoading on the chat page
 * from the handler's thread.
 */
package com.dratavik.hhmusic.activity;

class ChatShowLoadingRunnable implements Runnable {
    final ChatSendStatusCallback callback;

    /**
     * 展示loading
     *
     * @param chatSendStatusCallback 发送状态回调
     */
    ChatShowLoadingRunnable(ChatSendStatusCallback chatSendStatusCallback) {
        this.callback = chatSendStatusCallback;
    }

    @Override
    public void run() {
        callback.activity.showLoading();
    }
}
