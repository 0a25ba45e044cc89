/*
 * Runs the upload when the thread is started: it streams the file in 16 KB chunks under a fixed
 * content length, posts a progress report after each chunk, then reads the reply body whatever the
 * status and parses it as JSON. Every callback is posted through one main-looper Handler from this
 * single thread, so they arrive in the order they were sent. Any exception along the way,
 * including a body that is not the expected JSON, turns into one generic failure message.
 */
package com.dratavik.hhmusic.utils;

import android.os.Handler;
import android.os.Looper;

import com.dratavik.hhmusic.api.RequestManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads one file to the file server on its own thread: POST {base}upload?type=..&name=.. with
 * the file's bytes as the body; the reply's data is the stored file's address. The type says
 * what the file is: lyrics, album, diary, diaryCover, songs, cover or head. The callback hears
 * start, progress, then success with the address or failure with the reason, then the end, all
 * on the main thread (UploadCallback lists the names it is called by). util.FileUploadTask is
 * this class under another name.
 */
public class FileUploadTask extends Thread {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final File file;
    private final String type;
    private final UploadCallback callback;

    /**
     * The path is only wrapped here; a missing file shows up later as the generic failure, when
     * run opens it.
     */
    public FileUploadTask(String path, String type, UploadCallback callback) {
        this(new File(path), type, callback);
    }

    public FileUploadTask(File file, String type, UploadCallback callback) {
        this.file = file;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Posted before any network work, so onUploadStart always comes ahead of the first
        // progress report.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadStart();
            }
        });
        String url = null;
        String error;
        try {
            // Type and file name are URL-encoded so spaces or non-ASCII names survive in the query
            // string.
            HttpURLConnection conn = (HttpURLConnection) new URL(RequestManager.url("upload")
                    + "?type=" + URLEncoder.encode(type, "UTF-8")
                    + "&name=" + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            final long total = file.length();
            // Fixed-length streaming sends the body without buffering it all in memory; if the
            // bytes written differ from total, the connection throws and the generic failure is
            // reported.
            conn.setFixedLengthStreamingMode(total);
            InputStream in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[16384];
            long sent = 0;
            try {
                // Progress is posted after each chunk, e.g. a 40000-byte file reports 16384,
                // 32768, then 40000 of 40000.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    sent += n;
                    // Copies sent into a final local, so each posted runnable keeps the count of
                    // its own moment.
                    final long now = sent;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(now, total);
                        }
                    });
                }
            } finally {
                in.close();
                out.close();
            }
            // Error statuses (400 and up) still have their body read, because the server's JSON
            // there carries the msg used as the reason.
            InputStream reply = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; (n = reply.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            reply.close();
            conn.disconnect();
            // A missing code field or a body that is not a JSON object throws here and lands in
            // the generic catch.
            JsonObject json = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            if (json.get("code").getAsInt() == RequestManager.CODE_OK) {
                url = json.get("data").getAsString();
                error = null;
            } else {
                // The server's msg is used when present and not null, otherwise a fixed fallback
                // text.
                error = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "上传失败";
            }
        } catch (Exception e) {
            // Connecting, sending and parsing failures all give this one fixed message; the
            // exception itself is dropped.
            error = "上传失败，请稍后再试";
        }
        final String address = url;
        final String reason = error;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // On success every success-named hook gets the address in turn; both outcomes then
                // end with the same four finishing hooks.
                if (reason == null) {
                    callback.onUploadSuccess(address);
                    callback.onSuccess(address);
                    callback.onUploaded(address);
                    callback.onUploadComplete(address);
                    callback.onFinishSuccess();
                } else {
                    callback.onUploadError(reason);
                    callback.onUploadFailed(reason);
                    callback.onFailure(reason);
                    callback.onError(reason);
                    callback.onFinishFailure();
                }
                callback.onUploadFinish();
                callback.onUploadEnd();
                callback.onFinish();
                callback.onDialogDismiss();
            }
        });
    }
}
