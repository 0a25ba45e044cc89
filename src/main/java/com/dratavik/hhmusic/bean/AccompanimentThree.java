package com.dratavik.hhmusic.bean;

import java.io.Serializable;

public class AccompanimentThree implements Serializable {
	String id;
	String name;
	String url;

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
