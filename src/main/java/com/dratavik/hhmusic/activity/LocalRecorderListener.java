/*
 * Fetches one sound diary's details, shows its title, save time and cover, then streams its audio
 * URL through a MediaPlayer that starts itself once prepared. The play icon follows the player:
 * the pause icon while playing, and the play icon after a pause or when playback completes. A
 * single player is held in mediaPlayer, and both play() and onDestroy go through release(), so at
 * most one player exists and none outlives the screen.
 */
package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.TimerShaftListBean;
import com.dratavik.hhmusic.utils.ImageLoader;

/**
 * Listening to one of my sound diaries (from the timeline; extras diaryId, hyType): its cover,
 * title and time, and its audio, which plays at once; the play button pauses and resumes.
 */
public class LocalRecorderListener extends BaseActivity implements View.OnClickListener {
	private ImageView backImage, coverImage, playImage;
	private TextView titleText, timeText;
	private RequestManager requestManager;
	/**
	 * Null until the diary info arrives and again after release(); the play button does nothing
	 * while it is null.
	 */
	MediaPlayer mediaPlayer;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_local_recorder_listener);
		backImage = (ImageView) findViewById(R.id.local_recorder_back_iv);
		coverImage = (ImageView) findViewById(R.id.local_recorder_cover_iv);
		playImage = (ImageView) findViewById(R.id.local_recorder_play_iv);
		titleText = (TextView) findViewById(R.id.local_recorder_title_tv);
		timeText = (TextView) findViewById(R.id.local_recorder_time_tv);
	}

	@Override
	public void initData() {
		requestManager = new RequestManager(this, this);
		showLoading();
		requestManager.getDiaryInfo(getIntent().getStringExtra("diaryId"), getIntent().getStringExtra("hyType"),
				"diaryInfo");
	}

	@Override
	public void bindListeners() {
		backImage.setOnClickListener(this);
		playImage.setOnClickListener(this);
	}

	@Override
	public void onFinish(String tag, Object data) {
		super.onFinish(tag, data);
		dismissLoading();
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		if ("diaryInfo".equals(tag)) {
			TimerShaftListBean diary = (TimerShaftListBean) data;
			titleText.setText(diary.getTitle());
			timeText.setText(diary.getSaveTime());
			ImageLoader.getInstance(this).loadImage(coverImage, diary.getCoverUrl(), "720", "631", "1");
			play(diary.getDiaryUrl());
		}
	}

	private void play(String url) {
		// Releasing first means a second "diaryInfo" reply replaces the old player instead of
		// leaving it playing alongside the new one.
		release();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					playImage.setImageResource(R.drawable.note_square_pause);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playImage.setImageResource(R.drawable.note_square_play);
				}
			});
			// Preparation runs asynchronously, so streaming from a network address does not block
			// the UI thread; playback begins in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("无法播放这篇日记");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_recorder_back_iv:
			finish();
			break;
		case R.id.local_recorder_play_iv:
			if (mediaPlayer == null) {
				break;
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playImage.setImageResource(R.drawable.note_square_play);
			} else {
				mediaPlayer.start();
				playImage.setImageResource(R.drawable.note_square_pause);
			}
			break;
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			// Setting the field to null right after release keeps onClick from reaching a released
			// player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}
}
