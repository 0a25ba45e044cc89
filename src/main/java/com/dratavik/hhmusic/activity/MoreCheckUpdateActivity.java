/*
 * Asks the server whether a newer version exists and then either closes or offers the update in
 * dialog 264, downloading the package and handing it to the system installer. initData starts the
 * request, with a loading dialog only when opened with showinfo. onDataLoaded and onError both
 * store the answer in updateInfo (null on error) and post message 258 to updateHandler, which
 * takes the next step. onCreateDialog builds the dialog from updateInfo.force, where 2 means
 * forced. onClick then either downloads on a worker thread and installs back on the UI thread, or
 * leaves.
 */
package com.dratavik.hhmusic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.UpdateInfo;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.CacheUtils;

import java.io.File;

/**
 * 检查更新：向服务器查询最新版本。没有新版本时关闭自己（用户从菜单或设置打开时，即带 showinfo，
 * 提示已是最新版本）；有新版本时弹出对话框 264：立即更新 / 以后再说，强制更新时为立即更新 / 退出。
 * 立即更新下载安装包并交给系统安装程序。页面本身透明，没有内容。
 */
public class MoreCheckUpdateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by onDataLoaded and set to null by onError; onCreateDialog, onClick and install all read
	 * its force field, so they need it set.
	 */
	UpdateInfo updateInfo;
	String downloadUrl;
	private boolean showInfo;
	private MoreCheckUpdateHandler updateHandler = new MoreCheckUpdateHandler(this);
	private Dialog updateDialog;

	@Override
	public void initData() {
		showInfo = getIntent().getBooleanExtra("showinfo", false);
		if (showInfo) {
			showLoadingDialog(getString(R.string.home_update_checking));
		}
		new RequestManager(this, this).checkVersion("checkVersion");
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		updateInfo = (UpdateInfo) data;
		// Any force other than 1 or 2 counts as already up to date for this toast, which only
		// shows when the user asked for the check.
		if (showInfo && updateInfo.force != 1 && updateInfo.force != 2) {
			showToast(getString(R.string.home_update_latest));
		}
		updateHandler.sendEmptyMessage(258);
	}

	@Override
	public void onError(String tag, Object msg) {
		// 静默检查时不提示
		if (showInfo) {
			super.onError(tag, msg);
		}
		// Cleared before message 258 so the handler sees the failed check as no result, not an
		// earlier answer.
		updateInfo = null;
		updateHandler.sendEmptyMessage(258);
	}

	@Override
	public void onRequestFailed(String tag, Object data) {
		dismissLoadingDialog();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog 264 is built here; other ids go to the default handling.
		if (id != 264) {
			return super.onCreateDialog(id);
		}
		boolean forced = updateInfo.force == 2;
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
		((TextView) view.findViewById(R.id.update_message_tv)).setText(
				forced ? R.string.home_update_forced : R.string.home_update_message);
		((TextView) view.findViewById(R.id.update_later_btn)).setText(
				forced ? R.string.home_update_quit : R.string.home_update_later);
		view.findViewById(R.id.update_now_btn).setOnClickListener(this);
		view.findViewById(R.id.update_later_btn).setOnClickListener(this);
		updateDialog = new AlertDialog.Builder(this).setView(view).create();
		// Back cannot dismiss the dialog, so the user has to pick one of its two buttons.
		updateDialog.setCancelable(false);
		return updateDialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before either branch, so a download or a finish never runs with the dialog
		// still showing.
		updateDialog.dismiss();
		switch (v.getId()) {
		case R.id.update_now_btn:
			download();
			break;
		case R.id.update_later_btn:
			if (updateInfo.force == 2) {
				// 强制更新时不更新就退出
				AppManager.getInstance().finishAll();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/** 下载安装包，完成后交给安装程序 */
	private void download() {
		showLoadingDialog(getString(R.string.home_update_downloading));
		// The download runs off the UI thread because it is network and file work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk;
				try {
					// The file is named after the URL's last path segment, e.g.
					// ".../pkg/app-2.apk" gives "app-2.apk".
					apk = CacheUtils.download(downloadUrl, new File(AppConfig.DOWNLOAD_CACHE_DIR),
							downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure becomes null, which the UI step below turns into a toast and
					// finish.
					apk = null;
				}
				final File file = apk;
				// Dialogs, toasts and starting activities happen back on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();
						if (file == null) {
							showToast(getString(R.string.home_update_download_failed));
							finish();
						} else {
							install(file);
						}
					}
				});
			}
		}).start();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer run in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// A forced update closes every activity after handing off to the installer, so the old
		// version cannot be used.
		if (updateInfo.force == 2) {
			AppManager.getInstance().finishAll();
		} else {
			finish();
		}
	}
}
