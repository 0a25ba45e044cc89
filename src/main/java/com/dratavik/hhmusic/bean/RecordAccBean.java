/*
 * Holds one record with int fields hid, pcode, zanc, caic, tinc and shinc and string fields
 * accName and url, each with a plain getter and setter. Int fields read 0 until set.
 */
package com.dratavik.hhmusic.bean;

public class RecordAccBean {
	int hid;
	String accName;
	int pcode;
	String url;
	int zanc;
	int caic;
	/**
	 * tinc has no match in RecordLrcBean, which carries only zanc, caic and shinc, and holds those
	 * as strings.
	 */
	int tinc;
	int shinc;

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public int getPcode() {
		return pcode;
	}

	public void setPcode(int pcode) {
		this.pcode = pcode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getZanc() {
		return zanc;
	}

	public void setZanc(int zanc) {
		this.zanc = zanc;
	}

	public int getCaic() {
		return caic;
	}

	public void setCaic(int caic) {
		this.caic = caic;
	}

	public int getTinc() {
		return tinc;
	}

	public void setTinc(int tinc) {
		this.tinc = tinc;
	}

	public int getShinc() {
		return shinc;
	}

	public void setShinc(int shinc) {
		this.shinc = shinc;
	}

}
