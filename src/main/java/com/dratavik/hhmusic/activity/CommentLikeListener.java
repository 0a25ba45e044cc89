package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.adapter.CommentAdapter;
import com.dratavik.hhmusic.api.DataCallback;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.SoundDetailCommentBean;

/**
 * A row's like: sends it, and on the server's answer shows the comment as liked with its new
 * count; a refusal (already liked) is shown as a toast. Logged out, the account login opens.
 */
class CommentLikeListener implements CommentAdapter.OnLikeListener, DataCallback {
	final CommentActivity activity;
	private final RequestManager requester;
	private SoundDetailCommentBean.DataEntity.ListEntity comment;

	CommentLikeListener(CommentActivity activity) {
		this.activity = activity;
		this.requester = new RequestManager(activity, this);
	}

	@Override
	public void onLike(int position) {
		if (!activity.isLoggedIn()) {
			activity.showToast("请先登录");
			activity.openActivity(AccountActivity.class);
			return;
		}
		comment = activity.commentBean.getData().getList().get(position);
		requester.likeComment(comment.getHid(), "likeComment");
	}

	@Override
	public void onSuccess(String tag, Object data) {
		comment.setPraiseCount((Integer) data);
		comment.setIsPraise(1);
		activity.commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String tag, Object msg) {
		activity.showToast("" + msg);
	}

	@Override
	public void onProgress(String tag, Object data) {
	}

	@Override
	public void onFinish(String tag, Object data) {
	}
}
