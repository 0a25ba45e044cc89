package com.dratavik.hhmusic.activity;

import android.content.DialogInterface;

/** The sound note's report reasons: the last one cancels, any other is reported. */
class ReportTypeListener implements DialogInterface.OnClickListener {
	private final SoundNoteDetails activity;

	ReportTypeListener(SoundNoteDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != activity.reportReasons.length - 1) {
			activity.noteRequest.reportDiary(activity.hid, activity.reportReasons[which], "doReport");
		}
		dialog.dismiss();
		activity.reportDialog.dismiss();
	}
}
