package com.dratavik.hhmusic.activity;

import android.os.Handler;

/**
 * 启动页：倒计时结束后清空页面栈并打开热门首页（见 SplashHandler）
 */
public class SplashActivity extends BaseActivity {
	/** 剩余秒数，SplashHandler 每秒减一，到零时打开首页 */
	int countdown = 3;
	/** 倒计时的 Handler，遮住 BaseActivity 的 handler */
	Handler handler = new SplashHandler(this);

	@Override
	public void init() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void initData() {
		// 第一次计时
		handler.sendEmptyMessage(1);
	}
}
