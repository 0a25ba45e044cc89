package com.dratavik.hhmusic.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 歌词详情界面举报按钮的点击事件
 *
 */
class ReportClickListener implements View.OnClickListener{
	final LyricDetailActivity activity;
	
	ReportClickListener(LyricDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		  // The dialog items come from reportReasons; ReportDialogListener treats the last one as
		  // cancel.
		  new AlertDialog.Builder(activity).setTitle("\u4e3e\u62a5\u7c7b\u578b").setItems(activity.reportReasons,
					new ReportDialogListener(this)).show();
	}
}
