/*
 * Holds the share details as mutable Strings. Each field has a getter and a setter, so the sender
 * fills them in before passing the object on, and nothing here checks the values.
 */
package com.dratavik.hhmusic.bean;

import java.io.Serializable;

/** What a share of a sound diary carries; it goes to the share screens as an extra. */
public class ShareSoundNoteBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps a serialized copy readable by this class as long as its
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	String title;
	String img_url;
	String link_url;
	String song_url;
	String shareBrief;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getSong_url() {
		return song_url;
	}

	public void setSong_url(String song_url) {
		this.song_url = song_url;
	}

	public String getShareBrief() {
		return shareBrief;
	}

	public void setShareBrief(String shareBrief) {
		this.shareBrief = shareBrief;
	}
}
