package com.dratavik.hhmusic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dratavik.hhmusic.utils.AudioRecorder;

/**
 * The newer record screen's main-thread messages: 1001 the accompaniment is downloaded (prepare
 * it), 1006 it is prepared, 1002 a download, decode, mix or encode failed (obj: the reason, if
 * any), 1003 lyrics (obj: the text), 1004 the finished take's choices (finish, sing again, give
 * up), 1005 the take is saved as done.aac (preview it), 1008 go on to publishing, and the
 * recorder's failure.
 */
class RecordHandler extends Handler {
	final TestRecordActivity activity;

	RecordHandler(TestRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			activity.downloadAccFile();
			break;
		case 1006:
			dismissDialogs();
			break;
		case 1002:
			dismissDialogs();
			Toast.makeText(activity, msg.obj == null ? "转码失败" : "" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 1003:
			activity.lrcText.setText("" + msg.obj);
			if (activity.lrcBean != null) {
				activity.lrcTitleText.setText(activity.lrcBean.getLrcName());
				activity.lrcerTitleText.setText("作词：" + activity.lrcBean.getAuthor());
				try {
					activity.lrcText.setTextSize(Float.parseFloat(activity.lrcBean.getFontSize()));
				} catch (Exception e) {
					// the layout's size stays
				}
			}
			// with no accompaniment on its way, the loading ends with the lyrics
			if (TextUtils.isEmpty(activity.accPath)) {
				activity.dismissLoadingDialog();
			}
			break;
		case 1004:
			showFinishDialog();
			break;
		case 1005:
			activity.loadingDialog.dismiss();
			activity.playAudio(activity.doneAacPath);
			break;
		case 1008:
			Intent intent = new Intent(activity, RecordDoneActivity.class);
			intent.putExtra("pcode", activity.accBean == null ? "" : "" + activity.accBean.getPcode());
			intent.putExtra("author", activity.lrcBean == null ? "" : activity.lrcBean.getAuthor());
			intent.putExtra("compose", "哼哼音乐");
			intent.putExtra("lrcid", activity.lrcBean == null ? "" : activity.lrcBean.getHid());
			intent.putExtra("accid", activity.accId == null ? "" : activity.accId);
			activity.startActivity(intent);
			break;
		case AudioRecorder.MSG_RECORD_FAILED:
			Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void dismissDialogs() {
		activity.dismissLoadingDialog();
		activity.loadingDialog.dismiss();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	/** The take's choices, at the bottom like the "more" dialog; the screen handles their clicks. */
	private void showFinishDialog() {
		View view = View.inflate(activity, R.layout.activity_new_record_finish, null);
		view.findViewById(R.id.finish_record_tv).setOnClickListener(activity);
		view.findViewById(R.id.sing_again_tv).setOnClickListener(activity);
		view.findViewById(R.id.giveup_sing_tv).setOnClickListener(activity);
		view.findViewById(R.id.choose_giveup_cancle_tv).setOnClickListener(activity);
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		activity.moreDialog = dialog;
		dialog.show();
	}
}
