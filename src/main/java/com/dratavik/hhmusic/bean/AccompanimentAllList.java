package com.dratavik.hhmusic.bean;

/** A channel category: its id and the name on its button. */
public class AccompanimentAllList {
	String hid;
	String name;

	public String getHid() {
		return hid;
	}

	public String getName() {
		return name;
	}
}
