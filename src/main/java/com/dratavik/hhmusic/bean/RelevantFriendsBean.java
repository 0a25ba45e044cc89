package com.dratavik.hhmusic.bean;

/**
 * A user in a list of users (friends, popular singers): counts of songs, favourites and fans, and
 * whether the logged-in user follows them.
 */
public class RelevantFriendsBean {
	int id;
	String username;
	String avator;
	String songc;
	String favc;
	String fansc;
	boolean attention;

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvator() {
		return avator;
	}

	public String getSongc() {
		return songc;
	}

	public String getFavc() {
		return favc;
	}

	public String getFansc() {
		return fansc;
	}

	public boolean isAttention() {
		return attention;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}
}
