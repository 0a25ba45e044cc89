package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.MyCenterSongCollectBean;

/** The songs I collected; a row can be taken out of the collection. */
public class SongCollectAdapter extends SongAdapter {

	public SongCollectAdapter(Context context, MyCenterSongCollectBean songs) {
		super(context, songs, DELETE);
	}
}
