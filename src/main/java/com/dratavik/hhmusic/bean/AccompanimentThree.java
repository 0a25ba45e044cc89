package com.dratavik.hhmusic.bean;

import java.io.Serializable;

public class AccompanimentThree implements Serializable {
	String id;
	String name;
	String url;

	public AccompanimentThree() {
	}

	/** A lyric row of the pickers' lists, which stand in the same place as an accompaniment. */
	public AccompanimentThree(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
