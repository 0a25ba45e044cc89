package com.dratavik.hhmusic.bean;

/** A song in a rank list: its name, singer, cover and play count. */
public class HotRankListBean {
	int id;
	String name;
	String username;
	String cover;
	String playc;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public String getCover() {
		return cover;
	}

	public String getPlayc() {
		return playc;
	}
}
