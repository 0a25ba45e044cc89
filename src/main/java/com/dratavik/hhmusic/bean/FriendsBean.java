package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of users (fans, or the users someone follows): the rows and the server's total. */
public class FriendsBean {
	DataEntity data;

	public DataEntity getData() {
		return data;
	}

	/** The page's total, as getData().getTotal(). */
	public int getTotal() {
		return data == null ? 0 : data.getTotal();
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

		/** One user; isAttention "1" when the logged-in user follows them, else "0". */
		public static class ListEntity {
			String hid;
			String userName;
			String avator;
			String summary;
			String isAttention;

			public String getHid() {
				return hid;
			}

			public String getUserName() {
				return userName;
			}

			public String getAvator() {
				return avator;
			}

			public String getSummary() {
				return summary;
			}

			public String getIsAttention() {
				return isAttention;
			}

			public void setIsAttention(String isAttention) {
				this.isAttention = isAttention;
			}
		}
	}
}
