package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.AccompanimentThree;

import java.util.List;

/** AccompanimentListAdapter under the name the older picker uses. */
public class AccompanyListAdapter extends AccompanimentListAdapter {

	public AccompanyListAdapter(Context context, List<AccompanimentThree> list) {
		super(context, list);
	}
}
