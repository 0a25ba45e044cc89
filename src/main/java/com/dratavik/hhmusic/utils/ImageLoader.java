/*
 * A fixed pool of three threads fetches and shapes pictures while one main-looper Handler delivers
 * results; both are package-visible and BitmapCache uses them for its own loads. Each request
 * becomes a cache key from address, size, corner radius and blur, so one picture in different
 * shapes is cached separately. The wanted map keeps the key last asked for each view, and a
 * finished load is applied only if it still matches, so a reused view never shows an older
 * picture. The singleton ignores its Context.
 */
package com.dratavik.hhmusic.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture (http address, "file://" uri or path) into an ImageView: fetched and decoded off
 * the main thread, kept in BitmapCache, set on the main thread unless the view has since been
 * given another picture. Sizes (w, h) are decoded down to here; the server's crop mode is not used.
 */
public class ImageLoader {
    /**
     * Three threads cap how many pictures load at once; further requests wait in the pool's queue.
     */
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static ImageLoader instance;

    /** The latest picture asked for each view. */
    private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Lazily creates the one instance under the class lock; the context is never used.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageLoader with(Context context) {
        return getInstance(context);
    }

    public void displayImage(ImageView view, String url) {
        display(view, url, 0, 0, 0, 0, 0, true, null);
    }

    /** Shows the dialog until the picture has loaded (or failed). */
    public void displayImage(ImageView view, String url, Dialog dialog) {
        display(view, url, 0, 0, 0, 0, 0, true, dialog);
    }

    /**
     * Width and height arrive as text; anything that is not an integer becomes 0, meaning full
     * size.
     */
    public void displayImage(ImageView view, String url, String width, String height, int defaultRes) {
        display(view, url, toInt(width), toInt(height), defaultRes, 0, 0, true, null);
    }

    public void displayHeadImage(ImageView view, String url, int defaultRes) {
        display(view, url, 0, 0, defaultRes, 0, 0, true, null);
    }

    /**
     * mode is accepted but not used.
     */
    public void loadImage(ImageView view, String url, String width, String height, String mode) {
        display(view, url, toInt(width), toInt(height), 0, 0, 0, true, null);
    }

    public void load(ImageView view, String url, String width, String height, String mode) {
        loadImage(view, url, width, height, mode);
    }

    /** cache false: the picture is not kept in memory. */
    public void displayResizedImage(ImageView view, String url, String width, String height, String mode, boolean cache) {
        display(view, url, toInt(width), toInt(height), 0, 0, 0, cache, null);
    }

    /**
     * radius is the corner radius in pixels of the decoded bitmap.
     */
    public void displayRoundImage(ImageView view, String url, int defaultRes, int radius) {
        display(view, url, 0, 0, defaultRes, radius, 0, true, null);
    }

    public void displayBlurImage(ImageView view, String url, String width, String height, float radius) {
        display(view, url, toInt(width), toInt(height), 0, 0, radius, true, null);
    }

    private void display(final ImageView view, final String url, final int width, final int height, int defaultRes,
                         final int round, final float blur, final boolean cache, final Dialog dialog) {
        // The placeholder is set at once, even when a cached picture replaces it straight after.
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        // For url a.jpg, size 100x100, radius 8 and no blur the key is a.jpg|100x100|8|0.0;
        // BitmapCache.loadBitmap keys by the bare url, so the two never share entries.
        final String key = url + "|" + width + "x" + height + "|" + round + "|" + blur;
        Bitmap cached = BitmapCache.getInstance().get(key);
        if (cached != null) {
            // A hit cancels any pending load for this view, so an older request finishing later
            // cannot overwrite this picture.
            wanted.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        // Recorded before the task is queued, so the main-thread check at the end treats this
        // request as the latest for the view.
        wanted.put(view, key);
        if (dialog != null) {
            dialog.show();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Decoding targets width x height first; rounding and then blurring work on the
                // decoded bitmap, so the cached result is the final shape.
                Bitmap bitmap = fetch(url, width, height);
                if (bitmap != null && round > 0) {
                    bitmap = BitmapUtils.round(bitmap, round);
                }
                if (bitmap != null && blur > 0) {
                    bitmap = BitmapUtils.blur(bitmap, blur);
                }
                // With cache false the picture is still shown but will be fetched again on the
                // next request.
                if (bitmap != null && cache) {
                    BitmapCache.getInstance().put(key, bitmap);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed on success or failure, even when the view has
                        // moved on to another picture.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A null result leaves the view as it was, keeping any placeholder; a key
                        // mismatch means a newer request owns this view.
                        if (result != null && key.equals(wanted.get(view))) {
                            wanted.remove(view);
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /** Fetches and decodes a picture on the calling thread; null when it cannot be had. */
    static Bitmap fetch(String url, int width, int height) {
        // A null address gives null without touching disk or network.
        if (url == null) {
            return null;
        }
        try {
            byte[] data;
            if (url.startsWith("file://") || url.startsWith("/")) {
                data = readAll(new FileInputStream(url.startsWith("file://") ? url.substring(7) : url));
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try {
                    // Any status other than 200 gives null rather than an exception.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    data = readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            }
            // Bytes BitmapFactory cannot decode come back as null here too.
            return BitmapUtils.decode(data, width, height);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed here in every case, so callers pass it in and never close it
        // themselves.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static int toInt(String value) {
        // A null value also throws NumberFormatException and so gives 0.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
