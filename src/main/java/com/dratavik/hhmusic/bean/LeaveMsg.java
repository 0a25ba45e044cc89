package com.dratavik.hhmusic.bean;

import java.util.List;

/**
 * A message left for a user (留言). As a conversation item: who sent it (userId, userName,
 * avator), its content and type ("2" text, "1" the address of an uploaded picture) and time. The
 * same name stands for a page of message threads (read from the whole reply): getData() gives one
 * row per user talked with, holding the last message.
 */
public class LeaveMsg {
	String hid;
	String userId;
	String userName;
	String avator;
	String content;
	String type;
	String time;
	DataEntity data;

	public String getHid() {
		return hid;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvator() {
		return avator;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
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

		/** A thread: the other user (userId, userName, avator) and the last message in it. */
		public static class ListEntity extends LeaveMsg {
		}
	}
}
