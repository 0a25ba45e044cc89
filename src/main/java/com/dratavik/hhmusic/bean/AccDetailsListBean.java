package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of a category's accompaniments (or lyrics); total counts the whole list. */
public class AccDetailsListBean {
	String total;
	List<AccompanimentThree> list;

	public String getTotal() {
		return total;
	}

	public List<AccompanimentThree> getList() {
		return list;
	}
}
