package com.dratavik.hhmusic.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The music files on the device, from the system's media store: each with its title and the path
 * of its file.
 */
public class MusicLoader {

    private final ContentResolver resolver;

    private MusicLoader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** A loader over the caller's resolver (kept by no one, so no screen is held). */
    public static MusicLoader getInstance(ContentResolver resolver) {
        return new MusicLoader(resolver);
    }

    /** Music files by title; an empty list when there are none or the store cannot be read. */
    public List<MusicInfo> getMusicList() {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new MusicInfo(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public static class MusicInfo {
        private final String name;
        private final String url;

        MusicInfo(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
