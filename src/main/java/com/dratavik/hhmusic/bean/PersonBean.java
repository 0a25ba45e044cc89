package com.dratavik.hhmusic.bean;

/** The account the server answers a login or a registration with. */
public class PersonBean {
	int id;
	String username;
	String avator;
	String token;
	/** "0" for a phone and password account, otherwise the sign-in platform's type. */
	String regType;

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvator() {
		return avator;
	}

	public String getToken() {
		return token;
	}

	public String getRegType() {
		return regType;
	}
}
