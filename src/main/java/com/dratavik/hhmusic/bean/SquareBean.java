package com.dratavik.hhmusic.bean;

/** A posted sound diary as the square, its detail page and the post's reply show it. */
public class SquareBean {
	String hid;
	String title;
	String coverUrl;
	String diaryUrl;
	String saveTime;
	String city;
	String weather;
	String praiseCount;
	String shareCount;
	String commentCount;
	/** 1 when the caller has praised it. */
	int isPraise;
	String shareUrl;
	String shareBrief;

	public String getHid() {
		return hid;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDiaryUrl() {
		return diaryUrl;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public String getCity() {
		return city;
	}

	public String getWeather() {
		return weather;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShareBrief() {
		return shareBrief;
	}
}
