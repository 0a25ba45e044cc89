package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.activity.ChooseAccompanySecondLevelActivity;

import java.util.List;

/** The older accompaniment picker's categories (AccTypeExpandAdapter), opening its own second level. */
public class AccompanyExpandableAdapter extends AccTypeExpandAdapter {

	public AccompanyExpandableAdapter(Context context, List groups) {
		super(context, groups, ChooseAccompanySecondLevelActivity.class);
	}
}
