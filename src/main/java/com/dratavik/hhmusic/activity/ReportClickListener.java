/*
 * Shows the list of report reasons for either a song detail page or a lyric detail page. Each
 * constructor sets exactly one of the two screen fields and leaves the other null.
 */
package com.dratavik.hhmusic.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 歌词详情界面举报按钮的点击事件
 * (and the song detail page's: the reasons are handled by ReportDialogClickListener there)
 *
 */
class ReportClickListener implements View.OnClickListener{
	final LyricDetailActivity activity;

	final SongDetailActivity songActivity;
	
	ReportClickListener(LyricDetailActivity activity) {
		this.activity = activity;
		this.songActivity = null;
	}

	/**
	 * 歌曲详情界面点击事件
	 * @param songDetail 歌曲详情页
	 */
	ReportClickListener(SongDetailActivity songDetail) {
		this.activity = null;
		this.songActivity = songDetail;
	}

	@Override
	public void onClick(View v) {
		// The song page is checked first, and its choices go to ReportDialogClickListener; the
		// lyric page's choices go to ReportDialogListener. Each page supplies its own
		// reportReasons array.
		if (songActivity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					songActivity);
			builder.setTitle("举报类型").setItems(
					songActivity.reportReasons,
					new ReportDialogClickListener(ReportClickListener.this));
			builder.show();
			return;
		}
		  new AlertDialog.Builder(activity).setTitle("\u4e3e\u62a5\u7c7b\u578b").setItems(activity.reportReasons,
					new ReportDialogListener(this)).show();
	}
}
