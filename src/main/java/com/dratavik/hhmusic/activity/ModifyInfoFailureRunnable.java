/*
 * Calls the edit screen's onUploadFailed; ModifyInfoUploadCallback posts it to the screen's
 * handler when an upload fails.
 */
package com.dratavik.hhmusic.activity;

/**
 * 文件上传失败的回调
 *
 */
class ModifyInfoFailureRunnable implements Runnable {

	final ModifyInfoUploadCallback callback;
	
	ModifyInfoFailureRunnable(ModifyInfoUploadCallback callback) {
		this.callback = callback;
	}
	
	public void run() {
		callback.activity.onUploadFailed();
	}
}
