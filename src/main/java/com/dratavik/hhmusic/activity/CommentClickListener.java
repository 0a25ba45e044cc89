package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.adapter.CommentAdapter;

/**
 * Tapping a comment's text answers it, as its reply button does.
 */
class CommentClickListener extends CommentReplyListener implements CommentAdapter.OnCommentClickListener {

	CommentClickListener(CommentActivity activity) {
		super(activity);
	}

	@Override
	public void onCommentClick(int position) {
		onReply(position);
	}
}
