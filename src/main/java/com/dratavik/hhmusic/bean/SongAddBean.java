/*
 * Carries one song share as seven strings: title, songUrl, shareBrief, shareUrl, hid, coverUrl and
 * compose.
 */
package com.dratavik.hhmusic.bean;

/**
 * 歌曲分享
 *
 */
public class SongAddBean {

	/**
	 * The fields are public as well as having setters. The setters only assign, so a direct write
	 * and a setter call have the same effect.
	 */
	public String title;
	public String songUrl;
	public String shareBrief;
	public String shareUrl;
	public String hid;
	public String coverUrl;
	public String compose;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}

	public String getShareBrief() {
		return shareBrief;
	}

	public void setShareBrief(String shareBrief) {
		this.shareBrief = shareBrief;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getCompose() {
		return compose;
	}

	public void setCompose(String compose) {
		this.compose = compose;
	}

}
