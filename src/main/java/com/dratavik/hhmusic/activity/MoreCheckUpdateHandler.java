/*
 * Acts on message 258 once the update check has filled in updateInfo; it ignores every other
 * message.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Message;

import com.dratavik.hhmusic.utils.AppManager;

/**
 * 检查软件升级
 *
 */
class MoreCheckUpdateHandler extends Handler{
	final MoreCheckUpdateActivity activity;
	
	MoreCheckUpdateHandler(MoreCheckUpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 258:
			if (activity.updateInfo != null) {
				// Only force values 1 and 2 keep the screen open: the update url is saved and
				// dialog 264 is shown. A null updateInfo or any other force value closes the top
				// activity.
				if (activity.updateInfo.force == 1 || activity.updateInfo.force == 2) {
					activity.downloadUrl = activity.updateInfo.url;
					activity.showDialog(264);
				} else {
					AppManager.getInstance().finishTopActivity();
				}
			} else {
				AppManager.getInstance().finishTopActivity();
			}
			break;

		default:
			break;
		}
	}
}
