package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of the lyrics a user collected, the whole reply: data holds the total and the rows. */
public class MyCenterLyricCollectBean {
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

		public void setTotal(int total) {
			this.total = total;
		}

		public List<ListEntity> getList() {
			return list;
		}

		/** One collected lyric: id, name and the address of its text, as a picker row. */
		public static class ListEntity extends AccompanimentThree {
		}
	}
}
