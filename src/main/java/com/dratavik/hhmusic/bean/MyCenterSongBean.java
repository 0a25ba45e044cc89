package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of songs (a user's works, or collected songs): name, cover, plays, date, public or not. */
public class MyCenterSongBean {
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
			String name;
			String username;
			String cover;
			String playc;
			String time;
			/** 1 public, 0 not public. */
			int open;

			public String getHid() {
				return hid;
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

			public String getTime() {
				return time;
			}

			public int getOpen() {
				return open;
			}
		}
	}
}
