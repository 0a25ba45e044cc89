/*
 * Binds each RelevantFriendsBean in the list to a rank row and keeps the row's views in a
 * ViewHolder stored in the view's tag, so a recycled row is not searched again. A follow tap goes
 * to follow(). It picks follow or unfollow from the bean's current flag, sends the request through
 * an AccountRequester built on the screen, then flips the flag and redraws. The button therefore
 * shows the new state before any reply arrives. A flower tap only posts to the handler the screen
 * gave.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.BaseActivity;
import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.RelevantFriendsBean;
import com.dratavik.hhmusic.request.AccountRequester;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/**
 * Rows of the popular singer rank (HotPopularSingerActivity): place, avatar, name, counts, a follow
 * button and a send-flowers button. Follow and unfollow are requested with the tags
 * "attention_userid" and "cancel_userid" and answered to the screen, which closes the loading
 * dialog; the row shows its new state at once. Logged out (userId "-1") the follow button opens
 * login; the user's own row has none. Sending flowers is not open yet: it sends message 30 to
 * the screen's handler.
 */
public class SingerAdapter extends BaseAdapter {
	private Context context;
	private List<RelevantFriendsBean> singers;
	/**
	 * Compared as text with each singer's numeric id to hide the follow button on the user's own
	 * row, and checked against "-1" before any follow request.
	 */
	private String userId;
	private Handler handler;

	public SingerAdapter(Context context, List<RelevantFriendsBean> singers,
			String userId, Handler handler) {
		this.context = context;
		this.singers = singers;
		this.userId = userId;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so the adapter can be set before the rank loads; getItem
		// and getView still index the list directly.
		return singers == null ? 0 : singers.size();
	}

	@Override
	public Object getItem(int position) {
		return singers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popularity_singer_item, parent, false);
			holder = new ViewHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.singer_item_rank_tv);
			holder.head = (ImageView) convertView.findViewById(R.id.singer_item_head_iv);
			holder.name = (TextView) convertView.findViewById(R.id.singer_item_name_tv);
			holder.count = (TextView) convertView.findViewById(R.id.singer_item_count_tv);
			holder.follow = (TextView) convertView.findViewById(R.id.singer_item_follow_tv);
			holder.flower = (TextView) convertView.findViewById(R.id.singer_item_flower_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RelevantFriendsBean singer = singers.get(position);
		// Places are one-based: position 0 shows 1.
		holder.rank.setText(String.valueOf(position + 1));
		// Positions 0, 1 and 2 take the top colour and every later row takes the minor one.
		holder.rank.setTextColor(context.getResources().getColor(
				position < 3 ? R.color.lists_rank_top : R.color.lists_text_minor));
		ImageLoader.getInstance(context).displayHeadImage(holder.head, singer.getAvator(),
				R.drawable.friends_head_default);
		holder.name.setText(singer.getUsername());
		// Both counts go into one text, joined by two spaces.
		holder.count.setText(context.getString(R.string.lists_songs, singer.getSongc()) + "  "
				+ context.getString(R.string.lists_fans, singer.getFansc()));
		// 自己不能关注自己
		holder.follow.setVisibility(userId.equals(String.valueOf(singer.getId())) ? View.GONE : View.VISIBLE);
		// Text and background are set on every bind because a recycled row may still show the
		// previous singer's state.
		holder.follow.setText(singer.isAttention() ? R.string.lists_followed : R.string.lists_follow);
		holder.follow.setBackgroundResource(singer.isAttention() ? R.drawable.singer_followed_bg
				: R.drawable.singer_follow_bg);
		// A new listener is set on each bind so that a recycled row acts on the singer it now
		// shows.
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow(singer);
			}
		});
		holder.flower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(30);
			}
		});
		return convertView;
	}

	/** 关注或取消关注 */
	private void follow(RelevantFriendsBean singer) {
		// The context must be a BaseActivity, which also serves as the requester's callback, so
		// the tagged reply goes to that screen.
		BaseActivity activity = (BaseActivity) context;
		if ("-1".equals(userId)) {
			activity.gotoLogin();
			return;
		}
		activity.showLoadingDialog("");
		AccountRequester requester = new AccountRequester(activity, activity);
		// The request is chosen from the state before the flip: a followed singer is unfollowed,
		// any other is followed.
		if (singer.isAttention()) {
			requester.cancelAttention(String.valueOf(singer.getId()), "cancel_userid");
		} else {
			requester.attentionUser(String.valueOf(singer.getId()), "attention_userid");
		}
		// The flag flips without waiting for the reply, and notifyDataSetChanged redraws the
		// button from it.
		singer.setAttention(!singer.isAttention());
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView rank;
		ImageView head;
		TextView name;
		TextView count;
		TextView follow;
		TextView flower;
	}
}
