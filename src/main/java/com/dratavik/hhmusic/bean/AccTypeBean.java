package com.dratavik.hhmusic.bean;

import java.util.List;

/** A group of accompaniment categories in the picker (e.g. 风格) and its categories. */
public class AccTypeBean {
	String name;
	List<TypeEntity> list;

	public String getName() {
		return name;
	}

	public List<TypeEntity> getList() {
		return list;
	}

	/** One category: its id (hid) and name. */
	public static class TypeEntity {
		String hid;
		String name;

		public String getHid() {
			return hid;
		}

		public String getName() {
			return name;
		}
	}
}
