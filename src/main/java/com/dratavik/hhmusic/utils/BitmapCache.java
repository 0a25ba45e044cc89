package com.dratavik.hhmusic.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The loaded pictures kept in memory (an eighth of the heap), by address and shape. */
public class BitmapCache {

    /** Gets a picture that loadBitmap could not give at once, on the main thread. */
    public interface ImageCallback {
        void imageLoaded(String url, Bitmap bitmap);
    }

    private static final BitmapCache instance = new BitmapCache();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    public static BitmapCache getInstance() {
        return instance;
    }

    Bitmap get(String key) {
        return cache.get(key);
    }

    void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /** The cached picture, or null while it is loaded; the callback then gets it once loaded. */
    public Bitmap loadBitmap(final String url, final ImageCallback callback) {
        Bitmap bitmap = get(url);
        if (bitmap != null) {
            return bitmap;
        }
        ImageLoader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = ImageLoader.fetch(url, 0, 0);
                if (loaded == null) {
                    return;
                }
                put(url, loaded);
                ImageLoader.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(url, loaded);
                    }
                });
            }
        });
        return null;
    }
}
