package com.dratavik.hhmusic.bean;

/** The praise count after praising or cancelling. */
public class PraiseCountBean {
	String praiseCount;

	public String getPraiseCount() {
		return praiseCount;
	}
}
