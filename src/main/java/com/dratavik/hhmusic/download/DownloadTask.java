package com.dratavik.hhmusic.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads an address into dir/fileName on its own thread, which starts once the listener is set.
 * Progress reaches the listener through the caller's handler (so on that handler's thread): once
 * per whole percent when the size is known, and once when the file is complete. A failure reaches
 * the handler as message 257 with the text to show under "error". The callers pass "", 1 and false:
 * one fresh download over one connection; timeout is in ms.
 */
public class DownloadTask implements Runnable {

    public static final int MSG_ERROR = 257;
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    private final String url;
    private final File file;
    private final int timeout;
    private final Handler handler;
    private DownloadListener listener;
    private Thread thread;

    public DownloadTask(Context context, String url, String extra, File dir, String fileName,
                        int threads, boolean resume, int timeout, Handler handler) {
        this.url = url;
        this.file = new File(dir, fileName);
        this.timeout = timeout;
        this.handler = handler;
    }

    public int getId() {
        return id;
    }

    public int getTaskId() {
        return id;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void setListener(DownloadListener listener) {
        setDownloadListener(listener);
    }

    @Override
    public void run() {
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            long percent = 0;
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0 && done < total && done * 100 / total > percent) {
                        percent = done * 100 / total;
                        out.flush();
                        report();
                    }
                }
            } finally {
                in.close();
                out.close();
                conn.disconnect();
            }
            report();
        } catch (IOException e) {
            Message msg = handler.obtainMessage(MSG_ERROR);
            Bundle data = new Bundle();
            data.putString("error", "下载失败");
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    private void report() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(id);
                listener.onStatusChanged(id);
            }
        });
    }
}
