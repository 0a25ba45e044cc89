package com.dratavik.hhmusic.bean;

import java.util.List;

/** A page of the user's lyric drafts: the whole reply, whose data holds the total (a String) and the list. */
public class DraftsListBean {
	DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		String total;
		List<ListEntity> list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<ListEntity> getList() {
			return list;
		}

		/** A draft: its name, text, accompaniment and tags ("a，b"); the two flags are the list's edit mode. */
		public static class ListEntity {
			String hid;
			String name;
			String content;
			String accId;
			String tags;
			String time;
			boolean checkedShow;
			boolean isChecked;

			public String getHid() {
				return hid;
			}

			public String getName() {
				return name;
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

			public String getTime() {
				return time;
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
