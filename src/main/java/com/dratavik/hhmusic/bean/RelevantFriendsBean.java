package com.dratavik.hhmusic.bean;

import java.util.List;

/**
 * A user in a list of users (friends, popular singers): counts of songs, favourites and fans, and
 * whether the logged-in user follows them. The same name also stands for a page of followed users
 * (the personal centre's lists, read from the whole reply): getData() gives its rows and total.
 * A list item leaves data null; a page leaves the item fields empty.
 */
public class RelevantFriendsBean {
	int id;
	String username;
	String avator;
	String songc;
	String favc;
	String fansc;
	boolean attention;
	DataEntity data;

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

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		List<ListEntity> list;
		int total;

		public List<ListEntity> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		/** A followed user: the same row as a fan's. */
		public static class ListEntity extends FriendsBean.DataEntity.ListEntity {
		}
	}
}
