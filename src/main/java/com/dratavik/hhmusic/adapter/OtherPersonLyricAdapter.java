/*
 * Feeds another user's lyrics to the shared work rows with no actions, using the title and the
 * same detail line as my own lyrics.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.MyCenterLyricBean;

import java.util.List;

/** Rows of another user's lyrics, without actions. */
public class OtherPersonLyricAdapter extends WorkRowsAdapter<MyCenterLyricBean.DataEntity.ListEntity> {
	private final List<MyCenterLyricBean.DataEntity.ListEntity> lyrics;

	public OtherPersonLyricAdapter(Context context, List<MyCenterLyricBean.DataEntity.ListEntity> lyrics) {
		// NONE gives rows with no action buttons.
		super(context, NONE);
		this.lyrics = lyrics;
	}

	@Override
	List<MyCenterLyricBean.DataEntity.ListEntity> source() {
		// The list is returned as given, so changes to it show after notifyDataSetChanged.
		return lyrics;
	}

	@Override
	String title(MyCenterLyricBean.DataEntity.ListEntity row) {
		return row.getTitle();
	}

	@Override
	String detail(MyCenterLyricBean.DataEntity.ListEntity row) {
		return context.getString(R.string.centre_lyric_detail, row.getUsername(), row.getViewc(), row.getTime());
	}
}
