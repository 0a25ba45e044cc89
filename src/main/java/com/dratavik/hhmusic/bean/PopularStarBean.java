/*
 * Holds one ranking board: a bangdanImg string, an int total and a list of RelevantFriendsBean
 * entries, each with a plain getter and setter.
 */
package com.dratavik.hhmusic.bean;

import java.util.List;

/**
 * 热门推荐榜中人气之星
 */
public class PopularStarBean {
	String bangdanImg;
	List<RelevantFriendsBean> list;
	/**
	 * total is stored apart from the list, so nothing here keeps it equal to list.size().
	 */
	int total;

	public String getBangdanImg() {
		return bangdanImg;
	}

	public void setBangdanImg(String bangdanImg) {
		this.bangdanImg = bangdanImg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<RelevantFriendsBean> getList() {
		return list;
	}

	public void setList(List<RelevantFriendsBean> list) {
		this.list = list;
	}

}
