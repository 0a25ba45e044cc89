/*
 * Shows a three-choice prompt over a partly transparent background and routes the choice. The
 * first two buttons store a code in the application's pendingSong and open RecordActivity. The
 * third opens OptionalMusicActivity instead. The close button only calls clearSingSession.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dratavik.hhmusic.utils.AppManager;

public class RecordQuestionActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout backgroundLayout;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_question);
		backgroundLayout = (LinearLayout) findViewById(R.id.question_ll_bg);
		// Alpha 230 out of 255 keeps the background about 90 percent opaque.
		backgroundLayout.getBackground().setAlpha(230);
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void setupViews() {
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.question_happy_ib).setOnClickListener(this);
		findViewById(R.id.question_unhappy_ib).setOnClickListener(this);
		findViewById(R.id.question_indifferent_ib).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent serves every button; its target stays RecordActivity unless the indifferent
		// case retargets it.
		Intent intent = new Intent();
		intent.setClass(RecordQuestionActivity.this, RecordActivity.class);
		HHApplication app = (HHApplication)RecordQuestionActivity.this.getApplication();

		switch (v.getId()) {
		case R.id.question_happy_ib:
			app.pendingSong = "1";
			RecordQuestionActivity.this.startActivity(intent);
			AppManager.getInstance().clearSingSession();
			break;

		case R.id.question_unhappy_ib:
			app.pendingSong = "2";
			RecordQuestionActivity.this.startActivity(intent);
			AppManager.getInstance().clearSingSession();
			break;

		case R.id.question_indifferent_ib:
			// On this path pendingSong is left as it was and clearSingSession is not called.
			intent.setClass(RecordQuestionActivity.this,
					OptionalMusicActivity.class);	
			RecordQuestionActivity.this.startActivity(intent);
			break;

		case R.id.close_btn:
			AppManager.getInstance().clearSingSession();
			break;
		default:
			break;
		}
	}
}
