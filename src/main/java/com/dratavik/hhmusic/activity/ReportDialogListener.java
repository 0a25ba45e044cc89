/*
 * Handles a choice in the lyric report list; it is built only on the lyric path of
 * ReportClickListener, so parent.activity is set.
 */
package com.dratavik.hhmusic.activity;

import android.content.DialogInterface;

/**
 * 歌词详情举报类型选择框的点击事件
 *
 */
class ReportDialogListener implements DialogInterface.OnClickListener{
	final ReportClickListener parent;
	
	ReportDialogListener(ReportClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
      // Choosing the last reason only closes the dialog. Any other choice sends feedback naming
      // the lyric id and the chosen reason under the tag "feedback", then closes it.
      if(which == parent.activity.reportReasons.length - 1){
         dialog.dismiss();
      }else{
       parent.activity.requester.sendFeedback("\u4e3e\u62a5\u6b4c\u8bcd\uff0c\u6b4c\u8bcdid:"+parent.activity.lyricId+"\uff0c\u4e3e\u62a5\u539f\u56e0\uff1a"+parent.activity.reportReasons[which],"10000000000","feedback");
       dialog.dismiss();
      }
	}
}
