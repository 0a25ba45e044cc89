package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.HotRankListBean;

import java.util.List;

/** The song rows of a rank list under the name the newer rank screen uses: HotRankAdapter's song rows. */
public class RankAdapter extends HotRankAdapter {
	public RankAdapter(Context context, List<HotRankListBean> songs) {
		super(context, songs, null, 0);
	}
}
