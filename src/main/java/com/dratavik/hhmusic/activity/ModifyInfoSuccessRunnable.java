/*
 * Calls the edit screen's onUploadFinished; ModifyInfoUploadCallback posts it to the screen's
 * handler after a successful upload.
 */
package com.dratavik.hhmusic.activity;

/**
 * 文件上传成功的回调
 *
 */
class ModifyInfoSuccessRunnable implements Runnable {
	final ModifyInfoUploadCallback callback;
	
	ModifyInfoSuccessRunnable(ModifyInfoUploadCallback callback) {
		this.callback = callback;
	}
	
	public void run() {
		callback.activity.onUploadFinished();
	}
}
