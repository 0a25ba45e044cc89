/*
 * Supplies my lyrics to the shared work rows: the title, a detail line built from author, views
 * and time, and the open flag that decides whether a row can be published.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.MyCenterLyricBean;

import java.util.List;

/** My lyrics: title, views and date; a lyric not yet public can be published; any can be deleted. */
public class LyricAdapter extends WorkRowsAdapter<MyCenterLyricBean.DataEntity.ListEntity> {
	private final MyCenterLyricBean lyrics;

	public LyricAdapter(Context context, MyCenterLyricBean lyrics) {
		// The public constructor uses PUBLISH_DELETE actions; the package-private one lets
		// LyricCollectAdapter pass DELETE instead.
		this(context, lyrics, PUBLISH_DELETE);
	}

	LyricAdapter(Context context, MyCenterLyricBean lyrics, int actions) {
		super(context, actions);
		this.lyrics = lyrics;
	}

	@Override
	List<MyCenterLyricBean.DataEntity.ListEntity> source() {
		return lyrics.getData().getList();
	}

	@Override
	String title(MyCenterLyricBean.DataEntity.ListEntity row) {
		return row.getTitle();
	}

	@Override
	String detail(MyCenterLyricBean.DataEntity.ListEntity row) {
		return context.getString(R.string.centre_lyric_detail, row.getUsername(), row.getViewc(), row.getTime());
	}

	@Override
	boolean isOpen(MyCenterLyricBean.DataEntity.ListEntity row) {
		// Only an open value of 1 counts as public; any other value counts as not yet public.
		return row.getOpen() == 1;
	}
}
