package com.dratavik.hhmusic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of a user's photo album: the photos and the album's total (a String). */
public class AlbumListBean {
	DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	/** The photos; handed to the photo viewer, which gives it back edited. */
	public static class DataEntity implements Serializable {
		List<ListEntity> list;
		String total;

		public List<ListEntity> getList() {
			return list;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		/** Local pictures (paths) shown in the viewer like an album; the "add" cell is left out. */
		public static DataEntity fromPaths(List<String> paths) {
			DataEntity album = new DataEntity();
			album.list = new ArrayList<ListEntity>();
			for (String path : paths) {
				if (!"add".equals(path)) {
					ListEntity photo = new ListEntity();
					photo.imgUrl = path;
					album.list.add(photo);
				}
			}
			album.total = "" + album.list.size();
			return album;
		}

		/** The pictures' addresses, in order. */
		public ArrayList<String> paths() {
			ArrayList<String> paths = new ArrayList<String>();
			for (ListEntity photo : list) {
				paths.add(photo.imgUrl);
			}
			return paths;
		}

		public static class ListEntity implements Serializable {
			String hid;
			String imgUrl;

			public String getHid() {
				return hid;
			}

			public String getImgUrl() {
				return imgUrl;
			}
		}
	}
}
