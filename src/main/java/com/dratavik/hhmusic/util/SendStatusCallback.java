package com.dratavik.hhmusic.util;

import com.dratavik.hhmusic.utils.UploadCallback;

/**
 * UploadCallback under the name the chat and profile screens use.
 */
public interface SendStatusCallback extends UploadCallback {
}
