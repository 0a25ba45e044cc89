/*
 * Handles a choice in the song report dialog. The last reportReasons entry only closes the dialog.
 * Any other index sends a report with the song id and the chosen reason through commentRequester,
 * logs the same text, and then closes the dialog.
 */
package com.dratavik.hhmusic.activity;

import android.content.DialogInterface;
import android.util.Log;

class ReportDialogClickListener implements DialogInterface.OnClickListener {
	final ReportClickListener parent;
	/**
	 * 举报事件
	 * @param reportClickListener 点击事件
	 */
	ReportDialogClickListener(ReportClickListener reportClickListener) {
		this.parent = reportClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped item's index, so the final reason entry acts as cancel.
		if (which == parent.songActivity.reportReasons.length - 1) {
			dialog.dismiss();
		} else {
			parent.songActivity.commentRequester.report("举报歌曲，歌曲id:"
					+ parent.songActivity.songDetail.getRel().getSongid() + "，举报原因："
					+ parent.songActivity.reportReasons[which], "10000000000",
					"feedback");
			Log.i("SongDetailActivity", "举报歌曲，歌曲id:"
					+ parent.songActivity.songDetail.getRel().getSongid() + "，举报原因："
					+ parent.songActivity.reportReasons[which]);
			dialog.dismiss();
		}
	}
}
