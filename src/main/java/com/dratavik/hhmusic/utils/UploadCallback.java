package com.dratavik.hhmusic.utils;

/**
 * Hears a FileUploadTask, on the main thread. The screens name the same events differently, so
 * the task calls every name of an event and each screen overrides the ones it uses:
 * start: onUploadStart; progress: onProgress(bytes sent, file size);
 * success, with the stored file's address: onUploadSuccess, onSuccess, onUploaded,
 * onUploadComplete, then onFinishSuccess;
 * failure, with the reason: onUploadError, onUploadFailed, onFailure, onError, then onFinishFailure;
 * end, after either: onUploadFinish, onUploadEnd, onFinish, onDialogDismiss.
 * onUploadCancel is never called: an upload is not cancelled.
 */
public interface UploadCallback {

    default void onUploadStart() {
    }

    default void onProgress(long sent, long total) {
    }

    default void onUploadSuccess(String url) {
    }

    default void onSuccess(String url) {
    }

    default void onUploaded(String url) {
    }

    default void onUploadComplete(String url) {
    }

    default void onFinishSuccess() {
    }

    default void onUploadError(String msg) {
    }

    default void onUploadFailed(String msg) {
    }

    default void onFailure(String msg) {
    }

    default void onError(String msg) {
    }

    default void onFinishFailure() {
    }

    default void onUploadFinish() {
    }

    default void onUploadEnd() {
    }

    default void onFinish() {
    }

    default void onDialogDismiss() {
    }

    default void onUploadCancel() {
    }
}
