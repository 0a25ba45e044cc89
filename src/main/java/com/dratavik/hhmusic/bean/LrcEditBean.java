package com.dratavik.hhmusic.bean;

/** The lyrics just published: their id. */
public class LrcEditBean {
	String hid;

	public String getHid() {
		return hid;
	}
}
