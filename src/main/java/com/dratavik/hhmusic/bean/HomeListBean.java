/*
 * Carries one card read-only. The counts are kept as Strings, so they are shown as given and are
 * never parsed here.
 */
package com.dratavik.hhmusic.bean;

/** A song card of the home feed. */
public class HomeListBean {
	String coverUrl;
	String avator;
	String songName;
	String userName;
	String praiseCount;
	String listenCount;
	/**
	 * selected has no setter, so it stays false unless it is set within the package or read in as
	 * data.
	 */
	boolean selected;

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getAvator() {
		return avator;
	}

	public String getSongName() {
		return songName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public String getListenCount() {
		return listenCount;
	}

	public boolean isSelected() {
		return selected;
	}
}
