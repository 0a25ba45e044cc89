/*
 * Holds one friends-list row as plain mutable state. Every field has a getter and a setter, so a
 * caller fills a row field by field before showing it. Nothing here checks or converts the values.
 */
package com.dratavik.hhmusic.bean;

/** A row of the friends list (FriendsHaveActivity); sortname is the friend's sort letter or "#". */
public class FriendsHaveBean {
	String sortname;
	/**
	 * id is an int, not the String hid most other beans carry, and it stays 0 until setId runs.
	 */
	int id;
	/**
	 * The five friends_item_ fields are plain Strings with no defaults; each stays null until its
	 * own setter is called.
	 */
	String friends_item_name_tv;
	String friends_item_head_iv;
	String friends_item_production_tv;
	String friends_item_words_tv;
	String friends_item_fans_tv;
	/**
	 * attention starts false and changes only through setAttention.
	 */
	boolean attention;

	public String getSortname() {
		return sortname;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFriends_item_name_tv() {
		return friends_item_name_tv;
	}

	public void setFriends_item_name_tv(String friends_item_name_tv) {
		this.friends_item_name_tv = friends_item_name_tv;
	}

	public String getFriends_item_head_iv() {
		return friends_item_head_iv;
	}

	public void setFriends_item_head_iv(String friends_item_head_iv) {
		this.friends_item_head_iv = friends_item_head_iv;
	}

	public String getFriends_item_production_tv() {
		return friends_item_production_tv;
	}

	public void setFriends_item_production_tv(String friends_item_production_tv) {
		this.friends_item_production_tv = friends_item_production_tv;
	}

	public String getFriends_item_words_tv() {
		return friends_item_words_tv;
	}

	public void setFriends_item_words_tv(String friends_item_words_tv) {
		this.friends_item_words_tv = friends_item_words_tv;
	}

	public String getFriends_item_fans_tv() {
		return friends_item_fans_tv;
	}

	public void setFriends_item_fans_tv(String friends_item_fans_tv) {
		this.friends_item_fans_tv = friends_item_fans_tv;
	}

	public boolean isAttention() {
		return attention;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}
}
