package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.AlbumListBean;

/** Another user's album as rows of three photos; a tap on a row is the list's item click. */
public class AlbumAdapter extends PhotoAdapter {

	public AlbumAdapter(Context context, AlbumListBean album) {
		super(context, album);
	}

	/** Shows the album's photos again after they changed. */
	public void refreshData() {
		notifyDataSetChanged();
	}
}
