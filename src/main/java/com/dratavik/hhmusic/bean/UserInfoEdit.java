/*
 * Holds one avator string with a getter and setter.
 */
package com.dratavik.hhmusic.bean;

public class UserInfoEdit {
	
	String avator;

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

}
