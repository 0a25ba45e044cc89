package com.dratavik.hhmusic.bean;

/**
 * One of my diaries: a sound diary (fileType "audio", hyType "1") or a text note ("text", "2");
 * hyTypeId is its id among the diaries of its kind (a sound diary's hid). Status 1 public, 2 private.
 */
public class TimerShaftListBean {
	String diaryId;
	String hyType;
	String hyTypeId;
	String fileType;
	int status;
	String title;
	String content;
	String mood;
	String coverUrl;
	String diaryUrl;
	String saveTime;

	public String getDiaryId() {
		return diaryId;
	}

	public String getHyType() {
		return hyType;
	}

	public String getHyTypeId() {
		return hyTypeId;
	}

	public String getFileType() {
		return fileType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getMood() {
		return mood;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDiaryUrl() {
		return diaryUrl;
	}

	public String getSaveTime() {
		return saveTime;
	}
}
