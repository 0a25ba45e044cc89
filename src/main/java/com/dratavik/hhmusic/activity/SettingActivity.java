/*
 * Shows the settings screen, where each row either opens another screen or acts in place through
 * onClick. Cache clearing measures both cache folders with getFileSize, then deletes and recreates
 * them, and canClearCache lets it run once per screen instance. Exit logs out and returns to
 * HotActivity when a user is logged in; otherwise it opens AccountActivity.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.FileUtils;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;

import java.io.File;

public class SettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * Cleared after the first clear that completes; later taps only show the done message until
	 * the screen is opened again.
	 */
	private boolean canClearCache = true;

	private RelativeLayout changePasswordLayout;

	@Override
	public void initView() {
		StatusBarUtils.setLayoutWithStatusBar(this, R.layout.activity_setting,
				R.id.setting_status_bar_height_tv);
		findViewById(R.id.setting_topbackbar_back_iv).setOnClickListener(this);
		findViewById(R.id.data_setting_rl).setOnClickListener(this);
		findViewById(R.id.setting_invent_friends_rl).setOnClickListener(this);
		findViewById(R.id.setting_feedback_rl).setOnClickListener(this);
		findViewById(R.id.setting_update_rl).setOnClickListener(this);
		findViewById(R.id.setting_clear_cache_rl).setOnClickListener(this);
		findViewById(R.id.setting_exit_rl).setOnClickListener(this);
		findViewById(R.id.invite_code_rl).setOnClickListener(this);
		changePasswordLayout = ((RelativeLayout) findViewById(R.id.change_password_rl));
		changePasswordLayout.setOnClickListener(this);
		findViewById(R.id.hengheng_about_rl).setOnClickListener(this);

		// The change-password row is made visible only when this stored value is "0"; otherwise it
		// keeps the visibility set in the layout.
		if ("0".equals(PrefUtils.getString("isHHAccound", ""))) {
			changePasswordLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_topbackbar_back_iv:
			// Removes this screen from AppManager's record before it finishes.
			AppManager.getInstance().removeCurrentActivity();
			finish();
			break;
		case R.id.data_setting_rl:
			HHApplication.infoSource = "";
			startActivity(new Intent(SettingActivity.this,
					ModifyPersonalInfoActivity.class));
			break;
		case R.id.change_password_rl:
			openActivity(ResetPasswordActivity.class);
			break;
		case R.id.invite_code_rl:
			// 添加邀请码页面
			openActivity(AddInvitationCodeActivity.class);
			break;
		case R.id.setting_invent_friends_rl:
			// 邀请好友
			openActivity(InviteFriends.class);
			break;
		case R.id.setting_feedback_rl:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.setting_update_rl:
			// 检查更新
			Intent intent = new Intent(this, MoreCheckUpdateActivity.class);
			intent.putExtra("showinfo", true);
			startActivity(intent);
			break;
		case R.id.setting_clear_cache_rl:
			if (canClearCache) {
				try {
					// 获取缓存大小
					long cacheSize = getFileSize(new File(AppConfig.CACHE_DIR))
							+ getFileSize(new File(AppConfig.TEMP_DIR));
					// 清除缓存
					FileUtils.clearCache();
					FileUtils.deleteFile(new File(AppConfig.CACHE_DIR));
					FileUtils.deleteFile(new File(AppConfig.TEMP_DIR));
					// Both folders are created again, empty, after deletion, so the paths exist
					// for later use.
					FileUtils.createDir(AppConfig.CACHE_DIR);
					FileUtils.createDir(AppConfig.TEMP_DIR);

					// Integer division truncates to whole megabytes: 3,500,000 bytes gives 3417 KB
					// and then 3 MB, and anything under 1 MB shows 0.
					showMessage("成功清除" + cacheSize/1024/1024 + "MB缓存");
					canClearCache = false;
				} catch (Exception e) {
					// On failure canClearCache stays true, so the row can be tapped again to
					// retry.
					e.printStackTrace();
				}
			} else {
				showMessage("已清除完成");
			}
			break;
		case R.id.hengheng_about_rl: // 关于页面
			openActivity(ActivityHenghengAbout.class);
			break;
		case R.id.setting_exit_rl:
			if (isLogin()) {
				logout();
				showToast("退出成功");
				// Closes the settings and personal-center screens by name, then returns to
				// HotActivity.
				AppManager.getInstance().finishActivities("SettingActivity", "MyPersonalCenterActivity");
				AppManager.getInstance().backToActivity(HotActivity.class);
			} else {
				showToast("请先登录");
				openActivity(AccountActivity.class);
			}
			break;
		}
	}

	/**
	 * 取得文件夹大小
	 * 
	 * @param f
	 */
	public long getFileSize(File f) {
		long size = 0;
		// listFiles also returns null for a plain file, so passing a file rather than a folder
		// gives 0.
		File flist[] = f.listFiles();
		// 文件夹不存在或不可读时按 0 计算
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				// Subfolders are summed recursively; only file lengths count, not the folder
				// entries themselves.
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

}
