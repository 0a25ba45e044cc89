package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of the logged-in user's lyric drafts; the total is a String. */
public class DraftsListBean {
	DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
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

		/**
		 * A draft: its title, text, accompaniment and tags ("a，b"); the drafts screen's edit mode
		 * shows a tick box on each (checkedShow, isChecked).
		 */
		public static class ListEntity {
			String hid;
			String title;
			String time;
			String content;
			String accId;
			String tags;
			boolean checkedShow;
			boolean isChecked;

			public String getHid() {
				return hid;
			}

			public String getTitle() {
				return title;
			}

			public String getTime() {
				return time;
			}

			public String getContent() {
				return content;
			}

			public String getAccId() {
				return accId;
			}

			public String getTags() {
				return tags;
			}

			public boolean isCheckedShow() {
				return checkedShow;
			}

			public void setCheckedShow(boolean checkedShow) {
				this.checkedShow = checkedShow;
			}

			public boolean isChecked() {
				return isChecked;
			}

			public void setIsChecked(boolean isChecked) {
				this.isChecked = isChecked;
			}
		}
	}
}
