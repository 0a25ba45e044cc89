package com.dratavik.hhmusic.bean;

/** A row of the lyric picker: the lyrics' id, name and picture. */
public class ChooseLrcBean {
	String id;
	String name;
	String imgSrc;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgSrc() {
		return imgSrc;
	}
}
