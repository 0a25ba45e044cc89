/*
 * Shows a closing summary of a song built from the name, singer, ciqu and summary intent extras.
 * initOther posts a delayed message to LastPageHandler three seconds later. The home button closes
 * this page and a list of recording and song-selection screens by name through AppManager.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dratavik.hhmusic.utils.AppManager;

public class LastPageActivity extends BaseActivity implements OnClickListener {
	private TextView specialSongName;
	private TextView singerView;
	private TextView specialSongIntro;
	private TextView introView;
	private Button homeButton;

	TextView showView;

	Handler handler = new LastPageHandler(this);

	@Override
	public void init() {
		setContentView(R.layout.activity_last_page);
		homeButton = (Button) findViewById(R.id.a_last_page_home_btn);
		singerView = (TextView) findViewById(R.id.a_last_page_special_singer);
		specialSongName = (TextView) findViewById(R.id.a_last_page_special_song_name);
		specialSongIntro = (TextView) findViewById(R.id.a_last_page_special_song_intro);
		introView = (TextView) findViewById(R.id.a_last_page_intro_tv);
		showView = (TextView) findViewById(R.id.alpi_show_tv);

	}

	@Override
	public void initData() {
		// A missing extra is displayed as the text "null", because Java string concatenation turns
		// a null reference into that word.
		String name = getIntent().getStringExtra("name");
		specialSongName.setText("《" + name + "》");
		String singer = getIntent().getStringExtra("singer");
		singerView.setText("演唱：" + singer);
		String ciqu = getIntent().getStringExtra("ciqu");
		specialSongIntro.setText("" + ciqu);
		String summary = getIntent().getStringExtra("summary");

		introView.setText("" + summary);

		showView.setText("您的原创大碟《" + name + "》正式发行!");

	}

	@Override
	public void initOther() {
		// Message code 0 is posted after 3000 ms; what it triggers depends on LastPageHandler.
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	public void initListener() {
		findViewById(R.id.a_last_page_home_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.a_last_page_home_btn:
			// AppManager matches these names, and this activity's own name is in the list along
			// with the other screens.
			AppManager.getInstance().finishActivities(
					"LastPageActivity",
					"RecordDoneActivity", "RecordActivity",
					"RecordQuestionActivity", "TestRecordActivity", "SongInfoTabActivity",
					"NewOptionalMusicThreeLevelActivity", "ChooseAccompanySecondLevelActivity");
			break;

		}

	}
}
