package com.dratavik.hhmusic.bean;

import java.util.List;

/** The scene mode's template texts of an event (the whole reply: data holds total and list). */
public class SoundDiaryModeBean {
	DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		int total;
		List<ListEntity> list;

		public int getTotal() {
			return total;
		}

		public List<ListEntity> getList() {
			return list;
		}

		/** One template: its id is posted with the diary written on it. */
		public static class ListEntity {
			String hid;
			String title;
			String content;

			public String getHid() {
				return hid;
			}

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}
		}
	}
}
