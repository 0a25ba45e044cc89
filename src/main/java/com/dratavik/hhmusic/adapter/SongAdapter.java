/*
 * Feeds WorkRowsAdapter from the list inside a MyCenterSongBean reply. source() is read again at
 * each notifyDataSetChanged, so a bean whose list was refilled shows its new rows after that call.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.MyCenterSongBean;

import java.util.List;

/** My songs: name, plays and date; a song not yet public can be published; any can be deleted. */
public class SongAdapter extends WorkRowsAdapter<MyCenterSongBean.DataEntity.ListEntity> {
	private final MyCenterSongBean songs;

	public SongAdapter(Context context, MyCenterSongBean songs) {
		this(context, songs, PUBLISH_DELETE);
	}

	/**
	 * Package-visible so that a subclass can narrow the actions, as the collection list does with
	 * DELETE.
	 */
	SongAdapter(Context context, MyCenterSongBean songs, int actions) {
		super(context, actions);
		this.songs = songs;
	}

	@Override
	List<MyCenterSongBean.DataEntity.ListEntity> source() {
		return songs.getData().getList();
	}

	@Override
	String title(MyCenterSongBean.DataEntity.ListEntity row) {
		return row.getName();
	}

	@Override
	String detail(MyCenterSongBean.DataEntity.ListEntity row) {
		return context.getString(R.string.centre_song_detail, row.getUsername(), row.getPlayc(), row.getTime());
	}

	@Override
	boolean isOpen(MyCenterSongBean.DataEntity.ListEntity row) {
		// Only open 1 counts as public; any other value shows the publish action when the actions
		// are PUBLISH_DELETE.
		return row.getOpen() == 1;
	}
}
