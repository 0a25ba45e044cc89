package com.dratavik.hhmusic.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/** Cache folders and cached files: clearing, sizes, reading, downloading. */
public class CacheUtils {

    /** Deletes everything inside the folder; the folder stays. */
    public static void clear(String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child);
            }
        }
    }

    public static boolean fileExists(String path) {
        return FileUtils.exists(path);
    }

    public static void deleteFile(String path) {
        FileUtils.deleteFile(new File(path));
    }

    /** The UTF-8 text of dir/fileName, or null when it cannot be read. */
    public static String readText(String dir, String fileName) {
        try (InputStream in = new FileInputStream(new File(dir, fileName))) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The size of dir/fileName (a folder counts everything in it), e.g. "512B", "1.50KB", "2.00MB". */
    public static String getFormatSize(String dir, String fileName) {
        double size = sizeOf(new File(dir, fileName));
        String[] units = {"KB", "MB", "GB"};
        if (size < 1024) {
            return (long) size + "B";
        }
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f", size) + units[unit];
    }

    /** Downloads url into dir/fileName; null when the server does not answer 200. */
    public static File download(String url, File dir, String fileName) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                out.write(readAll(in));
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
