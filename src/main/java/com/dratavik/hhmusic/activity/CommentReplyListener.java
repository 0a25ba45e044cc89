package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.adapter.CommentAdapter;
import com.dratavik.hhmusic.bean.SoundDetailCommentBean;

import java.util.Timer;

/**
 * A row's reply button: remembers the comment and its writer and opens the input dialog addressed
 * to them; logged out, the account login opens instead.
 */
class CommentReplyListener implements CommentAdapter.OnReplyListener {
	final CommentActivity activity;

	CommentReplyListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReply(int position) {
		if (!activity.isLoggedIn()) {
			activity.showToast("请先登录");
			activity.openActivity(AccountActivity.class);
			return;
		}
		SoundDetailCommentBean.DataEntity.ListEntity comment = activity.commentBean.getData().getList().get(position);
		activity.replyCommentId = comment.getHid();
		activity.replyUserId = comment.getUserId();
		activity.replyTarget = comment.getUsername();
		activity.showSendDialog("回复" + activity.replyTarget + "：");
		new Timer().schedule(new ShowKeyboardTask(activity), 500);
	}
}
