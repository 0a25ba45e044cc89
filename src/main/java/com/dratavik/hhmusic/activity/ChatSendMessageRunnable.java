/*
 * Sends an uploaded voice clip as a chat message. It passes the upload result with type "1" to
 * requestClient.sendMessage, addressed to the chat page intent's "userid" extra.
 */
package com.dratavik.hhmusic.activity;

class ChatSendMessageRunnable implements Runnable {
    final ChatSendStatusCallback callback;
	private final String voice;

    /**
     * 发送消息
     *
     * @param chatSendStatusCallback 发送状态回调
     * @param mp3                    mp3
     */
    ChatSendMessageRunnable(ChatSendStatusCallback chatSendStatusCallback,
                            String mp3) {
        this.callback = chatSendStatusCallback;
        this.voice = mp3;
    }

    @Override
    public void run() {
        // 发送语音消息
        callback.activity.requestClient.sendMessage(callback.activity.getIntent()
                .getStringExtra("userid"), "" + voice, "1", "requestSendMsgs");
    }
}
