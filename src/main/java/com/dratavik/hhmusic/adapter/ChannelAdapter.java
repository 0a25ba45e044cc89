/*
 * Each new row looks up its four views once and keeps them in a ViewHolder stored as the row's
 * tag. A recycled row then only receives the new song's values. Covers are handed by address to
 * the ImageLoader instance for the context.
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
import com.dratavik.hhmusic.bean.HotChannelBean.DataEntity.ListEntity;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/**
 * Songs of a hot channel: cover, name, singer and play count. The list is held as given, so rows
 * added to it show after notifyDataSetChanged.
 */
public class ChannelAdapter extends BaseAdapter {
	private Context context;
	private List<ListEntity> songs;

	public ChannelAdapter(Context context, List<ListEntity> songs) {
		this.context = context;
		this.songs = songs;
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is read on every call.
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_channel_item, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.hot_channel_item_cover_iv);
			holder.name = (TextView) convertView.findViewById(R.id.hot_channel_item_name_tv);
			holder.singer = (TextView) convertView.findViewById(R.id.hot_channel_item_singer_tv);
			holder.count = (TextView) convertView.findViewById(R.id.hot_channel_item_count_tv);
			// Storing the holder on the row lets the else branch reuse the views without searching
			// again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListEntity song = songs.get(position);
		// The cover address goes to the shared ImageLoader, which puts the picture into the
		// holder's view.
		ImageLoader.getInstance(context).displayImage(holder.cover, song.getCover());
		holder.name.setText(song.getName());
		holder.singer.setText(song.getUsername());
		holder.count.setText(song.getPlayc());
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView singer;
		TextView count;
	}
}
