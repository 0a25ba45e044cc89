/*
 * Data flows from initData, which binds PlayService and asks the server for the song, to
 * onResponse, which hands each "songDetail" or "nextSong" answer to showSong. showSong resets the
 * previous song, starts the lyric download thread and the first comment page, and starts playback
 * only if serviceBound is already true. The loaded flag ties the playback methods together:
 * startSong sets it, stopSong clears it, and togglePlay reads it to choose between loading,
 * pausing and resuming. While a song plays, a Timer runs SongDetailProgressTask every 500 ms;
 * stopTimer cancels it and drops message 7 from the handler, and onDestroy stops it and unbinds.
 */
package com.dratavik.hhmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.CommentAdapter;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.SongDetailBean;
import com.dratavik.hhmusic.bean.SoundDetailCommentBean;
import com.dratavik.hhmusic.download.DownloadTask;
import com.dratavik.hhmusic.listview.PullRefreshAndLoadMoreListView;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimeZone;

/**
 * A song's page, started with "songId"; from a list also with "currentPosition", "maxSongCount",
 * "fromWhere" and "userId", which give it that list's previous and next song. The song comes from
 * the server and plays through the bound PlayService: play/pause, a progress bar with the played
 * time, seeking, and a disc that turns while it plays. A pager shows the disc and the song's lyric
 * (its file is downloaded) with dots; below are the song's comments, ten at a time, the comment
 * screen and the report dialog.
 */
public class SongDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * stopTimer clears any message 7 still pending here whenever ticking stops.
	 */
	Handler handler = new SongDetailHandler(this);
	PlayService playService;
	/**
	 * Read by showSong, which starts playback only when this is true, and by onDestroy, which
	 * unbinds only when it is true.
	 */
	boolean serviceBound;
	SeekBar progressBar;
	TextView timeText;
	SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	View playButton;
	View discView;
	TextView lyricText;
	View[] indicators;
	RequestManager commentRequester;
	List<SoundDetailCommentBean.DataEntity.ListEntity> commentList = new ArrayList<SoundDetailCommentBean.DataEntity.ListEntity>();
	/**
	 * Offset of the next comment page; showSong sets it to 10 right after asking for the first ten
	 * rows.
	 */
	int commentOffset;
	PullRefreshAndLoadMoreListView loadMoreView;
	DownloadTask downloadTask;
	String[] reportReasons = {"色情低俗", "政治敏感", "广告骚扰", "抄袭侵权", "其他", "取消"};
	SongDetailBean songDetail;
	String songId;

	private String fromWhere, userId;
	/**
	 * currentPosition is -1 when the screen was not opened from a list; nextPosition holds the
	 * requested neighbour until its "nextSong" answer arrives and becomes currentPosition.
	 */
	private int currentPosition, maxSongCount, nextPosition;
	private SongDetailServiceConnection connection;
	private Timer timer;
	/** The current song is in the player. */
	private boolean loaded;
	private TextView titleText, singerText, commentCountText;
	private View backButton, reportButton, prevButton, nextButton, commentButton;
	private CommentAdapter commentAdapter;
	private Animation rotateAnimation;

	@Override
	public void initPresenter() {
		commentRequester = new RequestManager(this, this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_song_detail);
		backButton = findViewById(R.id.song_detail_back_tv);
		titleText = (TextView) findViewById(R.id.song_detail_title_tv);
		reportButton = findViewById(R.id.song_detail_report_tv);
		prevButton = findViewById(R.id.song_detail_prev_tv);
		playButton = findViewById(R.id.song_detail_play_tv);
		nextButton = findViewById(R.id.song_detail_next_tv);
		progressBar = (SeekBar) findViewById(R.id.song_detail_seekbar);
		timeText = (TextView) findViewById(R.id.song_detail_time_tv);
		loadMoreView = (PullRefreshAndLoadMoreListView) findViewById(R.id.song_detail_comment_lv);

		View header = View.inflate(this, R.layout.header_song_detail, null);
		commentCountText = (TextView) header.findViewById(R.id.song_detail_comment_count_tv);
		commentButton = header.findViewById(R.id.song_detail_comment_tv);
		View discPage = View.inflate(this, R.layout.song_detail_page_disc, null);
		View lyricPage = View.inflate(this, R.layout.song_detail_page_lyric, null);
		discView = discPage.findViewById(R.id.song_detail_disc_iv);
		singerText = (TextView) discPage.findViewById(R.id.song_detail_singer_tv);
		lyricText = (TextView) lyricPage.findViewById(R.id.song_detail_lyric_tv);
		ArrayList<View> pages = new ArrayList<View>();
		pages.add(discPage);
		pages.add(lyricPage);
		ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
		titles.add("歌曲");
		titles.add("歌词");
		// Pages are added disc first, then lyric, matching the dot order below, so dot 0 starts
		// focused.
		ViewPager pager = (ViewPager) header.findViewById(R.id.songdetail_header_viewpager);
		pager.setAdapter(new SongDetailPagerAdapter(this, pages, titles));
		pager.setOnPageChangeListener(new SongDetailPageChangeListener(this));
		pager.setOnTouchListener(new SongDetailTouchListener(this));
		LinearLayout dots = (LinearLayout) header.findViewById(R.id.song_detail_dots_ll);
		// 8 dp in pixels: at density 2.0 each dot is 16 px square with 8 px on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		indicators = new View[pages.size()];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dots.addView(indicators[i], params);
			indicators[i].setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
		// Added as a non-selectable header, so the pager, dots and comment button scroll together
		// with the comments.
		loadMoreView.addHeaderView(header, null, false);
		commentAdapter = new CommentAdapter(this, commentList);
		loadMoreView.setAdapter(commentAdapter);

		// GMT keeps mm:ss from adding the device's zone offset to a duration: 65000 ms prints
		// 01:05.
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Pivot at the view's centre; one full turn per 10 s, repeated without end at an even
		// speed.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(10000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	public void initData() {
		songId = getIntent().getStringExtra("songId");
		// -1 marks a screen not opened from a list; together with a null fromWhere it hides the
		// prev and next buttons.
		currentPosition = getIntent().getIntExtra("currentPosition", -1);
		maxSongCount = getIntent().getIntExtra("maxSongCount", 0);
		fromWhere = getIntent().getStringExtra("fromWhere");
		userId = getIntent().getStringExtra("userId");
		if (currentPosition < 0 || fromWhere == null) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		connection = new SongDetailServiceConnection(this);
		// The bind and the song request run side by side, so either may finish first; that is why
		// showSong checks serviceBound.
		bindService(new Intent(this, PlayService.class), connection, Context.BIND_AUTO_CREATE);
		commentRequester.getSongDetail(songId, "songDetail");
	}

	@Override
	public void setListeners() {
		backButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(new SongDetailSeekBarListener(this));
	}

	@Override
	public void onResponse(String tag, Object obj) {
		super.onResponse(tag, obj);
		if ("songDetail".equals(tag) || "nextSong".equals(tag)) {
			if ("nextSong".equals(tag)) {
				// Only a neighbour's answer moves the position, so a request that never answers
				// leaves currentPosition as it was.
				currentPosition = nextPosition;
			}
			showSong((SongDetailBean) obj);
		} else if ("songComList".equals(tag) || "songComList1".equals(tag)) {
			// the first page replaces the list, the next ones (message 9) are appended
			SoundDetailCommentBean bean = (SoundDetailCommentBean) obj;
			if ("songComList".equals(tag)) {
				commentList.clear();
			}
			commentList.addAll(bean.getData().getList());
			commentCountText.setText("评论(" + bean.getData().getTotal() + ")");
			commentAdapter.notifyDataSetChanged();
			// Load-more stays attached only while fewer rows than the total are shown: a total of
			// 25 gives pages of 10, 20 and 25, after which the listener is removed.
			loadMoreView.setOnLoadMoreListener(commentList.size() < bean.getData().getTotal()
					? new SongDetailLoadMoreListener(this) : null);
		} else if ("feedback".equals(tag)) {
			showToast("举报成功");
		}
	}

	/** Shows a song, plays it, fetches its lyric file and its first ten comments. */
	private void showSong(SongDetailBean bean) {
		// The previous song is stopped first, so switching songs never leaves its timer or disc
		// animation running.
		stopSong();
		songDetail = bean;
		// songId is taken from the answer, so after prev or next it names the song now shown,
		// which the comment button passes on.
		songId = bean.getRel().getSongid();
		titleText.setText(bean.getRel().getSongname());
		singerText.setText(bean.getRel().getUsername());
		ImageLoader.getInstance(this).displayImage((ImageView) discView, bean.getRel().getCover());
		lyricText.setText("");
		// The lyric file goes into the cache dir as song_<id>.txt on its own thread; lyricText is
		// cleared first so the old song's words do not linger meanwhile.
		new Thread(new SongDetailDownloadRunnable(this, bean.getRel().getLrcUrl(),
				new File(AppConfig.cacheDir), "song_" + songId + ".txt")).start();
		commentOffset = 0;
		// The first page uses offset 0, ten rows and the tag "songComList", so onResponse replaces
		// the list; the offset then moves to 10 for the next page.
		commentRequester.getCommentList(1, songId, commentOffset, 10, "songComList");
		commentOffset += 10;
		reportButton.setOnClickListener(new ReportClickListener(this));
		if (serviceBound) {
			startSong();
		}
	}

	/** Loads the song into the player, which starts it once prepared; the disc turns, the timer runs. */
	private void startSong() {
		MediaPlayer player = playService.getMediaPlayer();
		// The listeners are set on the service's player on every start, so they always point at
		// this screen.
		player.setOnPreparedListener(new SongDetailPreparedListener(this));
		player.setOnCompletionListener(new SongDetailCompletionListener(this));
		playService.setAutoPlay(true);
		try {
			playService.setDataSource(songDetail.getRel().getSongUrl());
		} catch (IllegalStateException e) {
			showToast("歌曲无法播放");
			return;
		}
		loaded = true;
		discView.startAnimation(rotateAnimation);
		startTimer();
	}

	/** Stops the song shown and returns the player bar to its start. */
	private void stopSong() {
		// Only a loaded song touches the service, so calling this before any playback does
		// nothing.
		if (loaded) {
			loaded = false;
			resetPlayer();
			discView.clearAnimation();
			progressBar.setProgress(0);
			timeText.setText("00:00");
			playButton.setBackgroundResource(R.drawable.song_detail_play_btn);
		}
	}

	/** At the end of the song: no more progress ticks, and the next play starts from the beginning. */
	void resetPlayer() {
		// Stopping the timer also drops pending message 7, so no update queued before the stop
		// runs after it.
		stopTimer();
		playService.stop();
	}

	private void togglePlay() {
		// Taps before the service is bound or before the song's answer arrives are ignored.
		if (playService == null || songDetail == null) {
			return;
		}
		// Not loaded means never started or reset by stopSong, so the song is set from its URL
		// again; otherwise it pauses or resumes in place.
		if (!loaded) {
			startSong();
		} else if (playService.isPlaying()) {
			playService.pause();
			playButton.setBackgroundResource(R.drawable.song_detail_play_btn);
			discView.clearAnimation();
			stopTimer();
		} else {
			playService.play();
			playButton.setBackgroundResource(R.drawable.song_detail_pause_btn);
			discView.startAnimation(rotateAnimation);
			startTimer();
		}
	}

	private void startTimer() {
		// Any earlier timer is cancelled first so two never tick at once; the first tick runs at
		// once, then every 500 ms.
		stopTimer();
		timer = new Timer();
		timer.schedule(new SongDetailProgressTask(this), 0, 500);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A tick posted just before the cancel would otherwise still be handled after it.
		handler.removeMessages(7);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.song_detail_back_tv:
			finish();
			break;
		case R.id.song_detail_play_tv:
			togglePlay();
			break;
		case R.id.song_detail_prev_tv:
			// Positions run from 0 to maxSongCount - 1: with maxSongCount 5 at position 4, next
			// shows the last-song toast instead of a request.
			if (currentPosition > 0) {
				nextPosition = currentPosition - 1;
				// The answer comes back tagged "nextSong", and only then does currentPosition
				// move.
				commentRequester.getSongAt(fromWhere, userId, nextPosition, "nextSong");
			} else {
				showToast("已经是第一首了");
			}
			break;
		case R.id.song_detail_next_tv:
			if (currentPosition < maxSongCount - 1) {
				nextPosition = currentPosition + 1;
				commentRequester.getSongAt(fromWhere, userId, nextPosition, "nextSong");
			} else {
				showToast("已经是最后一首了");
			}
			break;
		case R.id.song_detail_comment_tv:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("id", songId);
			intent.putExtra("fromSongDetail", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding only while bound avoids the IllegalArgumentException unbindService throws for
		// a connection that is not bound.
		stopTimer();
		if (serviceBound) {
			unbindService(connection);
			serviceBound = false;
		}
		super.onDestroy();
	}
}
