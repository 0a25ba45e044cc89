package com.dratavik.hhmusic.utils;

import com.dratavik.hhmusic.activity.HHApplication;

import java.io.File;

/**
 * The app's folders (under its files dir, each ending in "/" and made when first used) and the
 * flags that screens pass to one another. Names that mean the same folder hold the same path.
 */
public class AppConfig {
    private static final String ROOT = HHApplication.getInstance().getFilesDir() + "/";

    public static final String CACHE_DIR = dir("cache");
    public static final String cacheDir = CACHE_DIR;
    public static final String cachePath = CACHE_DIR;
    public static final String TEMP_DIR = dir("temp");
    public static final String tempDir = TEMP_DIR;
    public static final String AUDIO_CACHE_DIR = dir("audiocache");
    public static final String IMAGE_CACHE_DIR = dir("imagecache");
    public static final String DOWNLOAD_CACHE_DIR = dir("download");
    public static final String lyricDir = dir("lyric");

    /** Recording work files: temp.wav, done.wav, done.aac, acc001.wav ... */
    public static final String RECORD_PATH = dir("record");
    public static final String RECORD_DIR = RECORD_PATH;
    public static final String recordDir = RECORD_PATH;
    public static final String audioDir = RECORD_PATH;

    /** Downloaded accompaniments and their lyric texts. */
    public static final String ACC_PATH = dir("music");
    public static final String MUSIC_DIR = ACC_PATH;
    public static final String accDir = ACC_PATH;

    /** Camera and crop output. */
    public static final String IMAGE_PATH = dir("photo");
    public static final String IMAGE_DIR = IMAGE_PATH;
    public static final String photoDir = IMAGE_PATH;
    public static final String photoTempDir = dir("photo_temp");
    public static final String photoZipDir = dir("photo_zip");

    public static String userId = PrefUtils.getString("userid", "-1");

    public static boolean isFromLyricsEdit;
    /** The lyric editor was opened from a draft. */
    public static boolean isFromDraft;
    public static boolean photosChanged;
    public static boolean photosUploaded;
    public static boolean accLoop;
    public static boolean accPicked;
    public static boolean lrcPicked;

    private static String dir(String name) {
        String path = ROOT + name + "/";
        new File(path).mkdirs();
        return path;
    }
}
