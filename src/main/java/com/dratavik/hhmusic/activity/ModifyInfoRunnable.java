/*
 * When run, calls onUploadFinished on the edit screen, which it holds directly rather than through
 * a callback.
 */
package com.dratavik.hhmusic.activity;

/**
 * 执行上传结束后的处理
 *
 */
class ModifyInfoRunnable implements Runnable {

	final ModifyPersonalInfoActivity activity;
	
	ModifyInfoRunnable(ModifyPersonalInfoActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.onUploadFinished();
	}
}
