package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.MyCenterLyricCollectBean;

/** The lyrics I collected; a row can be taken out of the collection. */
public class LyricCollectAdapter extends LyricAdapter {

	public LyricCollectAdapter(Context context, MyCenterLyricCollectBean lyrics) {
		super(context, lyrics, DELETE);
	}
}
