/*
 * Counts down the splash page one second per message 1. While countdown is above zero it reposts
 * and decrements; at zero it clears AppManager and opens HotActivity.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Message;

import com.dratavik.hhmusic.utils.AppManager;

class SplashHandler extends Handler {
	final SplashActivity activity;
	/**
	 * 倒计时
	 * @param splash 启动页
	 */
	SplashHandler(SplashActivity splash) {
		this.activity = splash;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 没到零则继续减一
			if (activity.countdown > 0) {
				// For example, countdown 3 gives three reposts, so navigation happens about three
				// seconds after the first message.
				activity.handler.sendEmptyMessageDelayed(1, 1000);
				activity.countdown--;
			} else {
				AppManager.getInstance().clear();
				activity.openActivity(HotActivity.class);
			}
			break;
		default:
			break;
		}
	}
}
