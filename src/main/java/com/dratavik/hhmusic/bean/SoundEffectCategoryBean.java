package com.dratavik.hhmusic.bean;

/** A category of background sounds for the sound diary. */
public class SoundEffectCategoryBean {
	String id;
	String name;
	String imgUrl;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
