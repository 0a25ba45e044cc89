/*
 * Wraps a user-detail answer: an int status, an info string and a DataEntity holding the profile.
 * DataEntity keeps almost every value as a String, counts included; only fansTip is an int. Each
 * field has a getter, and each DataEntity field but area also has a setter.
 */
package com.dratavik.hhmusic.bean;

public class UserDetailBean {

	/**
	 * An int that reads 0 until set.
	 */
	private int status;
	private String info;
	private DataEntity data;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Counts such as songCount, fansCount and diaryCount are strings, so a caller must parse them
	 * before doing arithmetic, for example with Integer.parseInt(getFansCount()).
	 */
	public static class DataEntity {
		private String hid;
		private String avator;
		private String avatorCover;
		private String gender;
		/**
		 * area has only a getter; no method in this class assigns it.
		 */
		private String area;
		private String summary;
		private String userName;
		private String songCount;
		private String lrcCount;
		/**
		 * fansc and fansCount are separate fields with their own accessors, and nothing here keeps
		 * them equal.
		 */
		private String fansc;
		private String fansCount;
		private String attentionCount;
		private String albumCount;
		private String msgCount;
		/**
		 * The only numeric field in DataEntity; it reads 0 until set.
		 */
		private int fansTip;
		private String collectCount;
		private String diaryCount;
		/**
		 * Kept as a String like the counts, so a caller compares it by text rather than as a
		 * boolean.
		 */
		private String isAttention;

		public void setIsAttention(String isAttention) {
			this.isAttention = isAttention;
		}

		public String getIsAttention() {
			return isAttention;
		}

		public void setHid(String hid) {
			this.hid = hid;
		}

		public void setAvator(String avator) {
			this.avator = avator;
		}

		public void setAvatorCover(String avatorCover) {
			this.avatorCover = avatorCover;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setSongCount(String songCount) {
			this.songCount = songCount;
		}

		public void setLrcCount(String lrcCount) {
			this.lrcCount = lrcCount;
		}

		public void setFansc(String fansc) {
			this.fansc = fansc;
		}

		public void setFansCount(String fansCount) {
			this.fansCount = fansCount;
		}

		public void setAttentionCount(String attentionCount) {
			this.attentionCount = attentionCount;
		}

		public void setAlbumCount(String albumCount) {
			this.albumCount = albumCount;
		}

		public void setMsgCount(String msgCount) {
			this.msgCount = msgCount;
		}

		public void setFansTip(int fansTip) {
			this.fansTip = fansTip;
		}

		public void setCollectCount(String collectCount) {
			this.collectCount = collectCount;
		}

		public void setDiaryCount(String diaryCount) {
			this.diaryCount = diaryCount;
		}

		public String getHid() {
			return hid;
		}

		public String getAvator() {
			return avator;
		}

		public String getAvatorCover() {
			return avatorCover;
		}

		public String getGender() {
			return gender;
		}

		public String getArea() {
			return area;
		}

		public String getSummary() {
			return summary;
		}

		public String getUserName() {
			return userName;
		}

		public String getSongCount() {
			return songCount;
		}

		public String getLrcCount() {
			return lrcCount;
		}

		public String getFansc() {
			return fansc;
		}

		public String getFansCount() {
			return fansCount;
		}

		public String getAttentionCount() {
			return attentionCount;
		}

		public String getAlbumCount() {
			return albumCount;
		}

		public String getMsgCount() {
			return msgCount;
		}

		public int getFansTip() {
			return fansTip;
		}

		public String getCollectCount() {
			return collectCount;
		}

		public String getDiaryCount() {
			return diaryCount;
		}

	}
}
