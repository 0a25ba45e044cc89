/*
 * Shows the installed version name and offers three actions: go back, open a Weibo profile in a
 * browser, or open WelcomeActivity.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.utils.StatusBarUtils;

public class ActivityHenghengAbout extends BaseActivity implements
		View.OnClickListener {
	private TextView versionTv;
	@Override
	public void initView() {
		StatusBarUtils.setTranslucentContentView(this, R.layout.hengheng_about, R.id.about_status_bar_height_tv);
		versionTv = (TextView) findViewById(R.id.about_version_tv);
		findViewById(R.id.about_topbackbar_back_iv).setOnClickListener(this);
		findViewById(R.id.about_weibo_rl).setOnClickListener(this);
		findViewById(R.id.about_teach_rl).setOnClickListener(this);
		try {
			// If getVersionName throws, the exception is caught and printed, and the label keeps
			// its layout text.
			versionTv.setText("版本号  "+getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 获取apk的版本名
    private String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        // The name comes from the app's own package, read with flags set to 0.
        String version = packInfo.versionName;
        return version;
    }
	@Override
	public void initData() {
		
	}
	@Override
	public void requestData() {
		
	}
	@Override
	public void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.about_topbackbar_back_iv:
			ActivityHenghengAbout.this.finish();
			break;
		// 跳转到浏览器
		case R.id.about_weibo_rl:
			// 启动浏览器
			Intent intentWeibo = new Intent();
			// An implicit VIEW intent, so the system chooses which app opens the address.
			intentWeibo.setAction("android.intent.action.VIEW");
			Uri contentUrlWeibo = Uri.parse("http://weibo.example/u/1000000000");
			intentWeibo.setData(contentUrlWeibo);
			startActivity(intentWeibo);
			break;
		case R.id.about_teach_rl:
			openActivity(WelcomeActivity.class);
			break;
		default:
			break;
		}
	}

}
