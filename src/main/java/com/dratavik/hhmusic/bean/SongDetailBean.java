package com.dratavik.hhmusic.bean;

/**
 * The song page's song: rel holds the song's id, name, singer, cover, audio and lyric file.
 */
public class SongDetailBean {
	Rel rel;

	public Rel getRel() {
		return rel;
	}

	public static class Rel {
		String songid;
		String songname;
		String username;
		String cover;
		String songUrl;
		String lrcUrl;

		public String getSongid() {
			return songid;
		}

		public String getSongname() {
			return songname;
		}

		public String getUsername() {
			return username;
		}

		public String getCover() {
			return cover;
		}

		public String getSongUrl() {
			return songUrl;
		}

		public String getLrcUrl() {
			return lrcUrl;
		}
	}
}
