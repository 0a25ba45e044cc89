package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of my diary timeline. */
public class TimerShaftBean {
	List<TimerShaftListBean> list;

	public List<TimerShaftListBean> getList() {
		return list;
	}
}
