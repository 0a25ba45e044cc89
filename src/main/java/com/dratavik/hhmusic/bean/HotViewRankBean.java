package com.dratavik.hhmusic.bean;

/** One rank type of the home screen's grid. */
public class HotViewRankBean {
	String name;

	public String getName() {
		return name;
	}
}
