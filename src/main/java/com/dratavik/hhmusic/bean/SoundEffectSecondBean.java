package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of a category's background sounds, with the category's total. */
public class SoundEffectSecondBean {
	int total;
	List<SoundEffectSecondListBean> list;

	public int getTotal() {
		return total;
	}

	public List<SoundEffectSecondListBean> getList() {
		return list;
	}
}
