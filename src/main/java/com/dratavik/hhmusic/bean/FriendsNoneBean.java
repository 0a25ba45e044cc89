/*
 * Carries a recommended user read-only: with no setters and no constructor arguments, the fields
 * are set only inside the package or as read-in data, and fansc stays a String.
 */
package com.dratavik.hhmusic.bean;

/** A recommended user to follow (FriendNoneActivity, InviteFriends). */
public class FriendsNoneBean {
	int id;
	String username;
	String avator;
	String fansc;

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvator() {
		return avator;
	}

	public String getFansc() {
		return fansc;
	}
}
