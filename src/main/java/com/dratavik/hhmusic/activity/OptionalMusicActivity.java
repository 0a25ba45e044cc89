/*
 * Offers two single-choice lists, accompaniments and lyrics, each filled from its own request
 * keyed by tag. On confirm the checked rows are stored in the application with a pendingSong code,
 * and the record screen comes to the front. The lists accompaniments and lyrics hold the items in
 * the same order as the shown names, so a checked position indexes straight into them.
 */
package com.dratavik.hhmusic.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratavik.hhmusic.bean.AccDetailsListBean;
import com.dratavik.hhmusic.bean.AccompanimentThree;
import com.dratavik.hhmusic.bean.LyricsSeconde;
import com.dratavik.hhmusic.request.RequestHelper;
import com.dratavik.hhmusic.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选音乐: free choice of an accompaniment and/or lyrics before singing, opened from the mood
 * question ("indifferent") and from RecordActivity. "开始录歌" leaves the choice in the
 * application (threeAccompaniment, secondLyrics; pendingSong "3" both, "4" lyrics only, "5"
 * accompaniment only) and goes to RecordActivity, which takes it up when it comes to the front.
 */
public class OptionalMusicActivity extends BaseActivity implements View.OnClickListener {

	ListView accListView;
	ListView lrcListView;
	private RequestHelper presenter;
	final List<AccompanimentThree> accompaniments = new ArrayList<AccompanimentThree>();
	final List<LyricsSeconde> lyrics = new ArrayList<LyricsSeconde>();

	@Override
	public void initViews() {
		setContentView(R.layout.activity_optional_music);
		accListView = (ListView) findViewById(R.id.optional_music_acc_lv);
		lrcListView = (ListView) findViewById(R.id.optional_music_lrc_lv);
		// Single choice makes getCheckedItemPosition give one row or INVALID_POSITION.
		accListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		lrcListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void initData() {
		presenter = new RequestHelper(this, this);
		// Only the first 50 rows of each list are asked for; there is no paging.
		presenter.requestAccList("0", "50", "", "1", "optionalAcc", 3);
		presenter.requestLyricsList(0, 50, "optionalLrc");
	}

	@Override
	public void onResult(String key, Object data) {
		// Names are rebuilt from the whole item list on each result, so row positions stay equal
		// to list indexes.
		List<String> names = new ArrayList<String>();
		if ("optionalAcc".equals(key)) {
			accompaniments.addAll(((AccDetailsListBean) data).getList());
			for (AccompanimentThree acc : accompaniments) {
				names.add(acc.getName());
			}
			accListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_optional_music, names));
		} else if ("optionalLrc".equals(key)) {
			lyrics.addAll((List<LyricsSeconde>) data);
			for (LyricsSeconde lyric : lyrics) {
				names.add(lyric.getName());
			}
			lrcListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_optional_music, names));
		}
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.optional_music_back_tv).setOnClickListener(this);
		findViewById(R.id.optional_music_ok_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.optional_music_back_tv) {
			finish();
			return;
		}
		int acc = accListView.getCheckedItemPosition();
		int lrc = lrcListView.getCheckedItemPosition();
		// Confirming needs at least one choice; with neither checked the screen stays open.
		if (acc == ListView.INVALID_POSITION && lrc == ListView.INVALID_POSITION) {
			showToast("至少选择一个");
			return;
		}
		HHApplication app = (HHApplication) getApplication();
		if (acc != ListView.INVALID_POSITION) {
			// A list left unchecked leaves its application field as it was; pendingSong below
			// tells which of the two to use.
			app.threeAccompaniment = accompaniments.get(acc);
		}
		if (lrc != ListView.INVALID_POSITION) {
			app.secondLyrics = lyrics.get(lrc);
		}
		// E.g. an accompaniment checked and no lyric gives "5", a lyric alone gives "4", and both
		// give "3".
		app.pendingSong = acc == ListView.INVALID_POSITION ? "4" : lrc == ListView.INVALID_POSITION ? "5" : "3";
		// back to the record screen this was opened from, or a new one
		AppManager.getInstance().switchTo(RecordActivity.class);
		finish();
	}
}
