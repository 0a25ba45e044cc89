/*
 * Shows songs from a plain list through WorkRowsAdapter with NONE, so neither publish nor delete
 * appears. The rows are a copy taken at the first count and again at each notifyDataSetChanged, so
 * additions to the list show only after that call.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.MyCenterSongBean;

import java.util.List;

/** Rows of songs without actions (another user's songs, my collected works). */
public class ViewOnlySongAdapter extends WorkRowsAdapter<MyCenterSongBean.DataEntity.ListEntity> {
	private final List<MyCenterSongBean.DataEntity.ListEntity> songs;

	public ViewOnlySongAdapter(Context context, List<MyCenterSongBean.DataEntity.ListEntity> songs) {
		super(context, NONE);
		this.songs = songs;
	}

	@Override
	List<MyCenterSongBean.DataEntity.ListEntity> source() {
		// Returned as it stands: the base class copies it, and a null list gives no rows.
		return songs;
	}

	@Override
	String title(MyCenterSongBean.DataEntity.ListEntity row) {
		return row.getName();
	}

	@Override
	String detail(MyCenterSongBean.DataEntity.ListEntity row) {
		return context.getString(R.string.centre_song_detail, row.getUsername(), row.getPlayc(), row.getTime());
	}
}
