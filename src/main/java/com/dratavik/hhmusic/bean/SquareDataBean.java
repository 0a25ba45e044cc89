package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of the sound note square. */
public class SquareDataBean {
	List<SquareBean> list;

	public List<SquareBean> getList() {
		return list;
	}
}
