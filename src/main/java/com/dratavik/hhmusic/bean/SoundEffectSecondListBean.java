package com.dratavik.hhmusic.bean;

/** A background sound; two are equal when their ids are (a page is not added twice). */
public class SoundEffectSecondListBean {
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

	@Override
	public boolean equals(Object o) {
		return o instanceof SoundEffectSecondListBean && String.valueOf(hid).equals(((SoundEffectSecondListBean) o).hid);
	}

	@Override
	public int hashCode() {
		return String.valueOf(hid).hashCode();
	}
}
