/*
 * Shows one category's lyrics as rows holding only each lyric's name, reading the list it was
 * given directly.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.LyricsSeconde;

import java.util.List;

/**
 * Lyrics of a category: each row its name. The list is held as given, so rows added to it show
 * after notifyDataSetChanged.
 */
public class LyricSecondLevelAdapter extends BaseAdapter {
	private Context context;
	private List<LyricsSeconde> lyrics;

	public LyricSecondLevelAdapter(Context context, List<LyricsSeconde> lyrics) {
		this.context = context;
		this.lyrics = lyrics;
	}

	@Override
	public int getCount() {
		// The list must not be null, as its size is read with no check.
		return lyrics.size();
	}

	@Override
	public Object getItem(int position) {
		return lyrics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when none is recycled; the name is set on every call so a
			// reused row shows the current lyric.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lyric_second_level, parent, false);
		}
		((TextView) convertView.findViewById(R.id.lyric_second_level_name_tv)).setText(lyrics.get(position).getName());
		return convertView;
	}
}
