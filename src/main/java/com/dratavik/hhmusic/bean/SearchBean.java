package com.dratavik.hhmusic.bean;

import java.util.List;

/**
 * A search reply: the whole reply, whose data holds one group per searched type (for "all": users,
 * songs, lyrics, diaries in that order), each with its rows and the number of all matches.
 */
public class SearchBean {
	DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public static class ListEntity {
			String type;
			int total;
			List<RowsEntity> rows;

			public String getType() {
				return type;
			}

			public int getTotal() {
				return total;
			}

			public List<RowsEntity> getRows() {
				return rows;
			}

			/** A found user, song, lyric or diary: its id, its title and its author (or the user's picture). */
			public static class RowsEntity {
				String hid;
				String title;
				String username;
				String img;

				public String getHid() {
					return hid;
				}

				public String getTitle() {
					return title;
				}

				public String getUsername() {
					return username;
				}

				public String getImg() {
					return img;
				}
			}
		}
	}
}
