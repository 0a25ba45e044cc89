/*
 * Holds one lyric record entirely as strings: hid, lrcName, lrcContent, fontSize, author, saveTime
 * and the counters zanc, caic and shinc, each with a plain getter and setter.
 */
package com.dratavik.hhmusic.bean;

public class RecordLrcBean {
	/**
	 * hid is a String here but an int in RecordAccBean, so matching the two records by hid needs a
	 * conversion.
	 */
	String hid;
	String lrcName;
	String lrcContent;
	String fontSize;
	String author;
	String saveTime;
	/**
	 * zanc, caic and shinc are strings here, while RecordAccBean holds the same names as ints.
	 */
	String zanc;
	String caic;
	String shinc;

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getLrcName() {
		return lrcName;
	}

	public void setLrcName(String lrcName) {
		this.lrcName = lrcName;
	}

	public String getLrcContent() {
		return lrcContent;
	}

	public void setLrcContent(String lrcContent) {
		this.lrcContent = lrcContent;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public String getZanc() {
		return zanc;
	}

	public void setZanc(String zanc) {
		this.zanc = zanc;
	}

	public String getCaic() {
		return caic;
	}

	public void setCaic(String caic) {
		this.caic = caic;
	}

	public String getShinc() {
		return shinc;
	}

	public void setShinc(String shinc) {
		this.shinc = shinc;
	}

}
