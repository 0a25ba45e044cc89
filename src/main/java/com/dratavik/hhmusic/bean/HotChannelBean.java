package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of a hot channel's songs: the whole reply, whose data holds the list. */
public class HotChannelBean {
	DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		/** A song of the channel. */
		public static class ListEntity {
			String hid;
			String name;
			String username;
			String cover;
			String playc;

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
		}
	}
}
