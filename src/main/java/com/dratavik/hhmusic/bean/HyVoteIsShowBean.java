/*
 * Holds one isShow int, which reads 0 until it is set.
 */
package com.dratavik.hhmusic.bean;

public class HyVoteIsShowBean {
	int isShow;
	
	public int getIsShow() {
		return isShow;
	}
	
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

}
