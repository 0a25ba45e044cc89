/*
 * Holds one ranking: a rankType, a bangdanImg, an int total and a list of HotRankListBean rows. It
 * has the same shape as RankLrcBean except for the row type.
 */
package com.dratavik.hhmusic.bean;

import java.util.List;

public class RankBean {
	String rankType;
	String bangdanImg;
	/**
	 * total is stored apart from the list, so nothing here keeps it equal to list.size().
	 */
	int total;
	List<HotRankListBean> list;

	public String getRankType() {
		return rankType;
	}

	public void setRankType(String rankType) {
		this.rankType = rankType;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getBangdanImg() {
		return bangdanImg;
	}

	public void setBangdanImg(String bangdanImg) {
		this.bangdanImg = bangdanImg;
	}

	public List<HotRankListBean> getList() {
		return list;
	}

	public void setList(List<HotRankListBean> list) {
		this.list = list;
	}

}
