package com.dratavik.hhmusic.bean;

/**
 * The lyric page's lyric: its name, writer, text and the address of its text file.
 */
public class LyricDetailBean {
	String name;
	String username;
	String content;
	String url;

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
