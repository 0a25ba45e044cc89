package com.dratavik.hhmusic.bean;

import java.util.List;

/**
 * A page of comments with the total count (the whole reply: data holds total and list).
 */
public class SoundDetailCommentBean {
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

		public static class ListEntity {
			String hid;
			String userId;
			String username;
			String avator;
			String content;
			String saveTime;
			/** The writer of the comment this one answers; empty for a comment. */
			String replyUsername;
			int praiseCount;
			int isPraise;

			public String getHid() {
				return hid;
			}

			public String getUserId() {
				return userId;
			}

			public String getUsername() {
				return username;
			}

			public String getAvator() {
				return avator;
			}

			public String getContent() {
				return content;
			}

			public String getSaveTime() {
				return saveTime;
			}

			public String getReplyUsername() {
				return replyUsername;
			}

			public int getPraiseCount() {
				return praiseCount;
			}

			public void setPraiseCount(int praiseCount) {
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
