package com.dratavik.hhmusic.adapter;

import android.content.Context;

import com.dratavik.hhmusic.bean.DraftsListBean;

import java.util.List;

/** My lyric drafts: title and date; a tap on a row opens it in the lyric editor. */
public class MyCenterDraftsAdapter extends WorkRowsAdapter<DraftsListBean.DataEntity.ListEntity> {
	private final DraftsListBean drafts;

	public MyCenterDraftsAdapter(Context context, DraftsListBean drafts) {
		super(context, NONE);
		this.drafts = drafts;
	}

	@Override
	List<DraftsListBean.DataEntity.ListEntity> source() {
		return drafts.getData().getList();
	}

	@Override
	String title(DraftsListBean.DataEntity.ListEntity row) {
		return row.getTitle();
	}

	@Override
	String detail(DraftsListBean.DataEntity.ListEntity row) {
		return row.getTime();
	}
}
