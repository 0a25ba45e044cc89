/*
 * Runs the register page's one-second resend countdown. Each message 1 decrements
 * countdownSeconds, sets counting, and reposts through countdownHandler until the value reaches
 * zero. At zero it restores 60 and clears counting.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Message;

class CaptchaHandler extends Handler {
	final RegisterActivity activity;
	/**
	 * handler
	 * @param register 注册页
	 */
	CaptchaHandler(RegisterActivity register) {
		this.activity = register;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.countdownSeconds = activity.countdownSeconds - 1;
			activity.counting = true;
			// 倒计时未结束，一秒后继续
			if (activity.countdownSeconds > 0) {
				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
			}
			// 倒计时结束，重置为60秒
			else {
				// Starting from 60, the 60th message brings the value to 0 and ends the cycle.
				activity.countdownSeconds = 60;
				activity.counting = false;
			}
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}

}
