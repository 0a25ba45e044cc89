/*
 * File and folder helpers over java.io.File: existence checks, recursive deletion, copying, and
 * emptying the app's cache folders through CacheUtils.clear.
 */
package com.dratavik.hhmusic.utils;

import com.dratavik.hhmusic.activity.HHApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File and folder helpers. */
public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        // listFiles is null for a plain file or an unreadable folder, which ends the recursion;
        // children go first because a folder is deleted only when empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result of delete is ignored, so anything that cannot be removed stays without
        // notice.
        file.delete();
    }

    /** Empties the app's cache folders (the folders stay). */
    public static void clearCache() {
        CacheUtils.clear(AppConfig.CACHE_DIR);
        CacheUtils.clear(AppConfig.TEMP_DIR);
        CacheUtils.clear(AppConfig.AUDIO_CACHE_DIR);
        CacheUtils.clear(AppConfig.IMAGE_CACHE_DIR);
        CacheUtils.clear(AppConfig.DOWNLOAD_CACHE_DIR);
        // Also empties the platform's own cache folder for the app.
        CacheUtils.clear(HHApplication.getInstance().getCacheDir().getPath());
    }

    /** Copies src to dst; a missing src (or dst folder) throws, other read/write faults are logged. */
    public static void copyFile(String src, String dst) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            // Rethrown so the caller learns of a missing source or unwritable destination;
            // try-with-resources has already closed any opened stream.
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
