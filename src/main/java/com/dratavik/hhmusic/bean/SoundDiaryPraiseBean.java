package com.dratavik.hhmusic.bean;

/** A diary's praise count after my praise was given or taken back. */
public class SoundDiaryPraiseBean {
	String praiseCount;

	public String getPraiseCount() {
		return praiseCount;
	}
}
