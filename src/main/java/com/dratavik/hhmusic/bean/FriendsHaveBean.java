package com.dratavik.hhmusic.bean;

/** A row of the friends list (FriendsHaveActivity); sortname is the friend's sort letter or "#". */
public class FriendsHaveBean {
	String sortname;

	public String getSortname() {
		return sortname;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}
}
