package com.dratavik.hhmusic.utils;

/**
 * UploadCallback under the name the publish screen uses.
 */
public interface SendStatusCallback extends UploadCallback {
}
