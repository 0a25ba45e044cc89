package com.dratavik.hhmusic.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows a dialog listing activity.reportReasons. The choice is handled by
 * ReportDialogClickListener.
 */
class ReportClickListener implements View.OnClickListener {

	final SongDetailActivity activity;
	/**
	 * 歌曲详情界面点击事件
	 * @param songDetail 歌曲详情页
	 */
	ReportClickListener(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setTitle("举报类型").setItems(
				activity.reportReasons,
				new ReportDialogClickListener(ReportClickListener.this));
		builder.show();
	}

}
