/*
 * Holds one lyric section: an lrcImg string, a list of NewLrcList entries, a moreUrl string and a
 * type string.
 */
package com.dratavik.hhmusic.bean;

import java.util.List;

/**
 * 最新歌词
 */
public class NewLrcBean {
	/**
	 * 最新歌词网络图片
	 */
	String lrcImg;
	List<NewLrcList> list;
	String moreUrl;
	String type;

	public List<NewLrcList> getList() {
		return list;
	}

	public void setList(List<NewLrcList> list) {
		this.list = list;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The lrcImg field is reached through getNewLrcImg and setNewLrcImg rather than accessors
	 * named after the field.
	 */
	public String getNewLrcImg() {
		return lrcImg;
	}

	public void setNewLrcImg(String lrcImg) {
		this.lrcImg = lrcImg;
	}

}
