package com.dratavik.hhmusic.bean;

/** A background sound picked at random. */
public class SoundEffectRandomBean {
	String hid;
	String name;
	String url;

	public String getHid() {
		return hid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
