package com.dratavik.hhmusic.bean;

import android.graphics.Bitmap;

/** A phone contact (联系人): name, number and photo, read from the contacts provider. */
public class LianxirenBean {
	Bitmap headimage;
	String phonename;
	String phonenumber;

	public Bitmap getHeadimage() {
		return headimage;
	}

	public void setHeadimage(Bitmap headimage) {
		this.headimage = headimage;
	}

	public String getPhonename() {
		return phonename;
	}

	public void setPhonename(String phonename) {
		this.phonename = phonename;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
