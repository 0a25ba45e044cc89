/*
 * Robolectric tests of the cache helpers on real files: an empty or null picture address gives
 * null, folders and files are sized and read, and clearing the cache empties its folders but keeps
 * them and leaves finished recordings in place.
 */
package com.dratavik.hhmusic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    /**
     * Creates the parent folders first so nested names such as "sub/b.txt" can be written; the
     * file holds the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void pictureWithNoAddressIsNothing() {
        assertNull(ImageLoader.fetch(null, 10, 10));
        assertNull(ImageLoader.fetch("", 10, 10));
    }

    @Test
    public void sizesAndReadsCachedFiles() throws IOException {
        String dir = AppConfig.lyricDir;
        write(new File(dir, "a.txt"), 100);
        write(new File(dir, "sub/b.txt"), 1436);
        assertEquals("100B", CacheUtils.getFormatSize(dir, "a.txt"));
        // An empty name sizes the whole folder, subfolders included: 100 + 1436 = 1536 bytes, and
        // 1536 / 1024 = 1.5, shown as "1.50KB".
        assertEquals("1.50KB", CacheUtils.getFormatSize(dir, ""));
        Files.write(new File(dir, "1.txt").toPath(), "歌词\n".getBytes("UTF-8"));
        assertEquals("歌词\n", CacheUtils.readText(dir, "1.txt"));
        // A file that does not exist reads as null rather than throwing.
        assertNull(CacheUtils.readText(dir, "missing.txt"));
    }

    @Test
    public void clearingEmptiesFoldersButKeepsThem() throws IOException {
        write(new File(AppConfig.CACHE_DIR, "x/y.jpg"), 10);
        write(new File(AppConfig.TEMP_DIR, "temp.txt"), 10);
        write(new File(AppConfig.RECORD_PATH, "done.aac"), 10);
        FileUtils.clearCache();
        // An empty listing means the subfolder x was removed along with its file.
        assertEquals(0, new File(AppConfig.CACHE_DIR).list().length);
        assertEquals(0, new File(AppConfig.TEMP_DIR).list().length);
        assertTrue(new File(AppConfig.CACHE_DIR).isDirectory());
        assertTrue(CacheUtils.fileExists(AppConfig.RECORD_DIR + "done.aac"));

        write(new File(AppConfig.IMAGE_CACHE_DIR, "p.png"), 10);
        CacheUtils.clear(AppConfig.IMAGE_CACHE_DIR);
        assertFalse(CacheUtils.fileExists(AppConfig.IMAGE_CACHE_DIR + "p.png"));
    }
}
