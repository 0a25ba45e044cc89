package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of lyrics (a user's, or collected ones): title, author, views, date, public or not. */
public class MyCenterLyricBean {
	DataEntity data;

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

		public static class ListEntity {
			String hid;
			String title;
			String username;
			String viewc;
			String time;
			/** 1 public, 0 not public. */
			int open;

			public String getHid() {
				return hid;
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

			public String getTime() {
				return time;
			}

			public int getOpen() {
				return open;
			}
		}
	}
}
