/*
 * Wraps one page as data, then list and total. In each row only the praise fields have setters, so
 * a screen can update a row's count and praise state after praising without reloading the page.
 */
package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of a user's public sound diaries: cover, title, time and place, praise. */
public class SoundDiaryBean {
	DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		List<ListEntity> list;
		/**
		 * total has no setter, unlike the per-row praise fields.
		 */
		int total;

		public List<ListEntity> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}

		public static class ListEntity {
			String hid;
			String title;
			String coverUrl;
			String saveTime;
			String city;
			/**
			 * praiseCount is a String, so a caller that adds or removes one praise must parse it
			 * and format it back itself.
			 */
			String praiseCount;
			/** 1 when I praised it, else 0. */
			int isPraise;

			public String getHid() {
				return hid;
			}

			public String getTitle() {
				return title;
			}

			public String getCoverUrl() {
				return coverUrl;
			}

			public String getSaveTime() {
				return saveTime;
			}

			public String getCity() {
				return city;
			}

			public String getPraiseCount() {
				return praiseCount;
			}

			public void setPraiseCount(String praiseCount) {
				this.praiseCount = praiseCount;
			}

			public int getIsPraise() {
				return isPraise;
			}

			public void setIsPraise(int isPraise) {
				this.isPraise = isPraise;
			}
		}
	}
}
