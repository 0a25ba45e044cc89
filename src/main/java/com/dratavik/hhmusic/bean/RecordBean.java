/*
 * Pairs one RecordAccBean with one RecordLrcBean; the accessors expose field a as AccBean and
 * field l as LrcBean.
 */
package com.dratavik.hhmusic.bean;

public class RecordBean {
	// 字段名即数据中的键名
	RecordAccBean a;
	RecordLrcBean l;

	public RecordAccBean getAccBean() {
		return a;
	}

	public void setAccBean(RecordAccBean accBean) {
		this.a = accBean;
	}

	public RecordLrcBean getLrcBean() {
		return l;
	}

	public void setLrcBean(RecordLrcBean lrcBean) {
		this.l = lrcBean;
	}

}
