/*
 * Fills the rank list from one of two lists, chosen once from index in the constructor: lyric rows
 * for index 2 or 3, song rows for any other index. getCount, getItem and getView all read the same
 * chosen list, so the other one may be null. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.HotRankListBean;
import com.dratavik.hhmusic.bean.HotRankLrcBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/**
 * Rows of a rank list (HotRankActivity): lyrics when index is 2 or 3 (hot and new lyrics), songs
 * otherwise. Each row shows its place, the song's cover, the name and singer (or the lyric's title
 * and author) and the play (or view) count. The lists are held as given, so rows appended to them
 * show after notifyDataSetChanged.
 */
public class HotRankAdapter extends BaseAdapter {
	private Context context;
	private List<HotRankListBean> songs;
	private List<HotRankLrcBean> lyrics;
	private boolean lyricRank;

	public HotRankAdapter(Context context, List<HotRankListBean> songs,
			List<HotRankLrcBean> lyrics, int index) {
		this.context = context;
		this.songs = songs;
		this.lyrics = lyrics;
		// For example, index 2 or 3 selects the lyrics list, while 0 or 1 selects the songs.
		this.lyricRank = index == 2 || index == 3;
	}

	@Override
	public int getCount() {
		// Only the chosen list is counted; a null one counts as empty.
		List<?> list = lyricRank ? lyrics : songs;
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return lyricRank ? lyrics.get(position) : songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotrank_item, parent, false);
			holder = new ViewHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.hotrank_item_rank_tv);
			holder.cover = (ImageView) convertView.findViewById(R.id.hotrank_item_cover_iv);
			holder.name = (TextView) convertView.findViewById(R.id.hotrank_item_name_tv);
			holder.author = (TextView) convertView.findViewById(R.id.hotrank_item_author_tv);
			holder.count = (TextView) convertView.findViewById(R.id.hotrank_item_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Places are 1-based, so position 0 shows "1"; the colour is reset on every call so a
		// recycled top row does not keep its colour lower down.
		holder.rank.setText(String.valueOf(position + 1));
		// 前三名红色
		holder.rank.setTextColor(context.getResources().getColor(
				position < 3 ? R.color.lists_rank_top : R.color.lists_text_minor));
		if (lyricRank) {
			HotRankLrcBean lyric = lyrics.get(position);
			// Lyric rows have no cover, so it is hidden, and the view count is formatted into the
			// lists_views string.
			holder.cover.setVisibility(View.GONE);
			holder.name.setText(lyric.getTitle());
			holder.author.setText(lyric.getUsername());
			holder.count.setText(context.getString(R.string.lists_views, lyric.getViewc()));
		} else {
			HotRankListBean song = songs.get(position);
			// The cover is made visible again because a recycled row may come from a lyric row
			// that hid it; the play count goes into the lists_plays string.
			holder.cover.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayHeadImage(holder.cover, song.getCover(),
					R.drawable.hotrank_cover_default);
			holder.name.setText(song.getName());
			holder.author.setText(song.getUsername());
			holder.count.setText(context.getString(R.string.lists_plays, song.getPlayc()));
		}
		return convertView;
	}

	/**
	 * Holds a row's views, found once when it is inflated, so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		TextView rank;
		ImageView cover;
		TextView name;
		TextView author;
		TextView count;
	}
}
