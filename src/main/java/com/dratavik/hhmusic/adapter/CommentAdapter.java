/*
 * Binds each comment entry to a row and wires three tap targets on it. New click handlers are
 * installed on every bind and capture that bind's position, so a recycled row reports its new
 * position. Handlers read the listener fields only when tapped, so listeners set after the rows
 * appear still receive taps. Only the reply button's visibility is fixed when the row is bound.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.bean.SoundDetailCommentBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/**
 * Comment rows: avatar, name, time, text (a reply names the one it answers), a like count and a
 * reply button. Tapping the text, the reply button or the like count reports the row's position to
 * the listener set for it; without listeners the rows only show.
 */
public class CommentAdapter extends BaseAdapter {

	public interface OnCommentClickListener {
		void onCommentClick(int position);
	}

	public interface OnReplyListener {
		void onReply(int position);
	}

	public interface OnLikeListener {
		void onLike(int position);
	}

	/**
	 * Listeners start null, and a tap with no listener does nothing.
	 */
	private final Context context;
	private final List<SoundDetailCommentBean.DataEntity.ListEntity> comments;
	private OnCommentClickListener commentClickListener;
	private OnReplyListener replyListener;
	private OnLikeListener likeListener;

	public CommentAdapter(Context context, List<SoundDetailCommentBean.DataEntity.ListEntity> comments) {
		this.context = context;
		this.comments = comments;
	}

	public void setOnCommentClickListener(OnCommentClickListener listener) {
		commentClickListener = listener;
	}

	public void setOnReplyListener(OnReplyListener listener) {
		replyListener = listener;
	}

	public void setOnLikeListener(OnLikeListener listener) {
		likeListener = listener;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
		}
		SoundDetailCommentBean.DataEntity.ListEntity comment = comments.get(position);
		ImageLoader.getInstance(context).displayImage(
				(ImageView) convertView.findViewById(R.id.comment_item_avatar_iv), comment.getAvator());
		((TextView) convertView.findViewById(R.id.comment_item_name_tv)).setText(comment.getUsername());
		((TextView) convertView.findViewById(R.id.comment_item_time_tv)).setText(comment.getSaveTime());
		TextView content = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
		// A null or empty reply name shows the bare text; otherwise the text gets a "回复" prefix,
		// the name and a full-width colon, so replying to "Ann" with "hi" shows "回复Ann：hi".
		if (TextUtils.isEmpty(comment.getReplyUsername())) {
			content.setText(comment.getContent());
		} else {
			content.setText("回复" + comment.getReplyUsername() + "：" + comment.getContent());
		}
		TextView like = (TextView) convertView.findViewById(R.id.comment_item_like_tv);
		// The like view shows the count after "赞 ", e.g. "赞 3" for three likes.
		like.setText("赞 " + comment.getPraiseCount());
		// Selected only when isPraise is 1, so the view's drawable state can show the user's own
		// like; any other value shows it unselected.
		like.setSelected(comment.getIsPraise() == 1);
		View reply = convertView.findViewById(R.id.comment_item_reply_tv);
		// With no reply listener at bind time the reply button is gone; a listener set later shows
		// the button only after the rows are redrawn, e.g. by notifyDataSetChanged.
		reply.setVisibility(replyListener == null ? View.GONE : View.VISIBLE);
		// The null check runs on tap, so removing a listener by setting null stops the reports
		// without rebinding.
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentClickListener != null) {
					commentClickListener.onCommentClick(position);
				}
			}
		});
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (replyListener != null) {
					replyListener.onReply(position);
				}
			}
		});
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (likeListener != null) {
					likeListener.onLike(position);
				}
			}
		});
		return convertView;
	}
}
