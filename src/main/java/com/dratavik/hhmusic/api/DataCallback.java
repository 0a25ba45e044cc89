package com.dratavik.hhmusic.api;

/**
 * What the request layer reports to the screen that made a request, always on the main thread:
 * the start, then the parsed result or the failure message, then the end. Both BaseActivity and
 * BaseFragment implement it.
 */
public interface DataCallback {
    void onProgress(String tag, Object data);

    void onSuccess(String tag, Object data);

    void onError(String tag, Object msg);

    void onFinish(String tag, Object data);
}
