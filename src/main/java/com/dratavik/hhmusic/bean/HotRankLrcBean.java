package com.dratavik.hhmusic.bean;

/** A lyric in a rank list: its title, author and view count. */
public class HotRankLrcBean {
	int id;
	String title;
	String username;
	String viewc;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public String getViewc() {
		return viewc;
	}
}
