package com.dratavik.hhmusic.bean;

import java.util.List;

/** The home feed's hot songs. */
public class HotSongBean {
	List<HomeListBean> list;

	public List<HomeListBean> getList() {
		return list;
	}
}
