package com.dratavik.hhmusic.bean;

/** One picture of the home screen's ad banner. */
public class HotViewAdBean {
	String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
