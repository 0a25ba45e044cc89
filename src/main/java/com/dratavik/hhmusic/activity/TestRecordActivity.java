/*
 * Runs a sing-along recording screen: it loads an accompaniment and lyrics, records the voice
 * while the accompaniment plays, then hands the take to a reverb mix or an AAC encode. initViews
 * binds PlayService and wires the views, and onResume reads a pending action from the application
 * object. That action issues RequestManager calls whose results come back through onDataLoaded
 * under the key each request passed. The prepare button drives the take through the shared
 * recording and finished flags, while playAudio, stopPlayback and a one-second progress timer keep
 * the play service, disc animation and time labels in step. playAudio dereferences playService
 * directly, so the service binding must have completed before any playback starts.
 */
package com.dratavik.hhmusic.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.bean.RecordAccBean;
import com.dratavik.hhmusic.bean.RecordBean;
import com.dratavik.hhmusic.bean.RecordLrcBean;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.AudioRecorder;
import com.dratavik.hhmusic.utils.FileUtils;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.utils.helper.LocationHelper;
import com.dratavik.hhmusic.view.LoadingDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class TestRecordActivity extends BaseActivity implements View.OnClickListener {

	private Animation consoleTranslateOutAnim;

	private Animation alphaOutAnim;

	private Animation alphaInAnim;

	private TextView nothingEffectText;

	private TextView recordingRoomText;

	private TextView emptyRoomText;

	private TextView corridorText;

	private Animation consoleTranslateInAnim;

	private ImageView nothingEffectIcon;

	private ImageView recordingRoomIcon;

	private ImageView emptyRoomIcon;

	private ImageView corridorIcon;

	TextView lrcTitleText;

	TextView lrcerTitleText;

	Dialog moreDialog;

	private ImageView moreIcon;

	private ImageView coverBg;

	private ImageView headImage;

	private ImageView discIcon;

	private SeekBar accompanySeekBar;

	private SeekBar humanVoiceSeekBar;

	TextView lrcText;

	TextView titleText;

	Button playButton;

	ImageButton prepareButton;

	ImageView freeChooseIcon;

	ImageView lyricChooseIcon;

	ImageView toneIcon;

	SeekBar recordSeekBar;

	TextView playTimeText;

	TextView playTimeDownText;

	private AudioRecorder voiceRecorder;
	/**
	 * Local accompaniment file for the current song, set by showAccBean and set to null by
	 * hideRecordControls. An empty or null value means a take records the voice alone, because
	 * every play call checks it with TextUtils.isEmpty first.
	 */
	String accPath;

	String activeId;

	Boolean state;
	private String lrcId = "";
	String accId;
	/**
	 * Stays null until something assigns it. stopPlayback and onDestroy check for null, but
	 * playAudio and the finished branch of the prepare button call it directly.
	 */
	PlayService playService;
	/** 伴奏进度 **/
	int accompanyProgress = -1;
	/** 人声进度 **/
	int humanVoiceProgress = -1;
	private float progressValue = 0.0f;

	/** 举报原因选项 **/
	private String[] reportReasons = new String[] { "版权", "色情", "政治", "暴力",
			"取消" };
	/** Constants **/
	String accWavPath = AppConfig.recordDir + "acc001.wav";
	String accAfterWavPath = AppConfig.recordDir + "accPathAfter.wav";

	int sampleRate = 44100;
	int channelCount = 2;
	float accVolume = 1.0f;
	float voiceVolume = 1.0f;
	/**
	 * Cleared after the sing-again option restarts the take.
	 */
	boolean singAgainFlag = false;
	/**
	 * Set to true by stopRecording and to false by restartRecording. Together with recording, it
	 * decides which of the three prepare-button branches runs.
	 */
	boolean finished = false;
	boolean recording;
	/**
	 * AudioRecorder writes to this path and the next one. Without a headset, temp1WavPath is the
	 * file that gets encoded to doneAacPath.
	 */
	String tempWavPath = AppConfig.recordDir + "temp.wav";
	String temp1WavPath = AppConfig.recordDir + "temp1.wav";
	String doneWavPath = AppConfig.recordDir + "done.wav";
	String doneAacPath = AppConfig.recordDir + "done.aac";
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * The lyric text arrives here as what 1003, and onClick posts 1004 and 1008. The same handler
	 * is also given to each AudioRecorder.
	 */
	Handler handler = new RecordHandler(this);
	public ServiceConnection serviceConnection = new PlayServiceConnection(this);
	/**
	 * Set to 2 by showStopState and by restartRecording.
	 */
	int playState;
	private boolean toneConsoleShown = false;
	private String fontSize;
	private RequestManager requester;
	private Animation rotateCoverAnim;
	Timer timer;

	TimerTask timerTask;
	boolean playing = false;
	/**
	 * Reverb value for the next voice mix. The four effect rows set it to "0", "20", "30" or "35",
	 * and only startVoiceMix passes it on.
	 */
	String reverbValue = "0";
	/**
	 * Created only in downloadAcc, and only for file names ending in "mp3".
	 */
	LoadingDialog progressDialog;
	RecordLrcBean lrcBean;
	RecordAccBean accBean;
	LoadingDialog loadingDialog;
	AudioManager audioManager;
	/**
	 * While true, requestLrc and requestAccInfo skip the loading dialog, and a "changeLrc" result
	 * does not dismiss it. The pick buttons and pending actions 4 and 7 clear it, and pending
	 * action 6 sets it again.
	 */
	private boolean firstEntry = true;
	/**
	 * Seeded from AudioManager in initViews and then kept current by HeadsetPlugReceiver. It gates
	 * the tone console and chooses reverb mixing over plain AAC encoding when a take stops.
	 */
	boolean headsetPlugged;

	/**
	 * Called on every onResume. The null check stops the receiver being registered a second time,
	 * so it stays registered across pauses until onDestroy.
	 */
	private void registerHeadsetReceiver() {
		if (headsetReceiver != null) return;
		headsetReceiver = new HeadsetPlugReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, filter);
	}

	HeadsetPlugReceiver headsetReceiver;

	/**
	 * Called only from onDestroy, which pairs it with the single registration guarded above.
	 */
	private void unregisterHeadsetReceiver() {
		unregisterReceiver(headsetReceiver);
	}

	LinearLayout consoleLayout;

	LinearLayout voiceRecordLayout;

	/**
	 * Shows the loading dialog before anything else and releases the other player instance. It
	 * then starts an asynchronous bind to PlayService, so playService is not ready when this
	 * method returns.
	 */
	@Override
	public void initViews() {
		showLoadingDialog();
		SoundNoteDetails.getInstance().releasePlayer();
		StatusBarUtils.initStatusBar(this, R.layout.activity_new_record,
				R.id.optional_music_three_level_status_bar_height_tv);
		bindService(new Intent(this, PlayService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		loadingDialog = new LoadingDialog(this,
				android.R.style.Theme_NoTitleBar, "别着急正处理呢...");
		loadingDialog.setBackCancelable(false);
		titleText = (TextView) findViewById(R.id.new_topbackbar_title_tv);
		lrcText = (TextView) findViewById(R.id.record_lrc_tv);
		lrcTitleText = (TextView) findViewById(R.id.record_lrc_title_name_tv);
		lrcerTitleText = (TextView) findViewById(R.id.record_lrcer_title_tv);

		prepareButton = (ImageButton) findViewById(R.id.record_prepare_ib);
		prepareButton.setOnClickListener(this);
		freeChooseIcon = (ImageView) findViewById(R.id.record_free_choose_iv);
		freeChooseIcon.setOnClickListener(this);
		toneIcon = (ImageView) findViewById(R.id.record_tone_iv);
		toneIcon.setOnClickListener(this);
		playButton = (Button) findViewById(R.id.new_record_play_btn);
		playButton.setOnClickListener(this);

		recordSeekBar = (SeekBar) findViewById(R.id.record_seekbar);

		playTimeText = (TextView) findViewById(R.id.record_palytime_tv);
		playTimeDownText = (TextView) findViewById(R.id.record_playtime_down_tv);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Writes the current wired-headset state back to AudioManager and mirrors it in
		// headsetPlugged.
		if (audioManager.isWiredHeadsetOn()) {
			audioManager.setWiredHeadsetOn(true);
			headsetPlugged = true;

		} else {
			audioManager.setWiredHeadsetOn(false);
			headsetPlugged = false;
		}

		lyricChooseIcon = (ImageView) findViewById(R.id.record_lyric_choose_iv);
		moreIcon = (ImageView) findViewById(R.id.record_more_iv);
		lyricChooseIcon.setOnClickListener(this);
		moreIcon.setOnClickListener(this);

		coverBg = (ImageView) findViewById(R.id.new_record_cover_bg);
		View cover_up = findViewById(R.id.new_record_cover_bg_up);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.record_top_rl);
		// Alpha runs from 0 to 255, so 76 is about 30 percent opaque and 170 about 67 percent.
		top.getBackground().setAlpha(76);
		cover_up.getBackground().setAlpha(170);
		HHApplication app = (HHApplication) getApplication();
		String headerImgUrl = PrefUtils.getString("userphoto", "");
		Log.e("tag", "headerImgUrl----" + headerImgUrl);
		ImageLoader.getInstance(TestRecordActivity.this).displayImage(coverBg, headerImgUrl,
				app.screenWidth + "", app.screenHeight + "", R.drawable.black_background);

		discIcon = (ImageView) findViewById(R.id.new_record_disc_iv);
		headImage = (ImageView) findViewById(R.id.new_record_headimg);

		rotateCoverAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_cover);
		consoleTranslateInAnim = AnimationUtils.loadAnimation(this,
				R.anim.record_console_translate_in);
		consoleTranslateOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.record_console_translate_out);
		alphaOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.record_alpha_out);
		alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.record_alpha_in);
		LinearInterpolator linInterpolator = new LinearInterpolator();
		rotateCoverAnim.setInterpolator(linInterpolator);
		// The size query "w=100&h=100" is appended directly to the stored photo URL.
		ImageLoader.getInstance(TestRecordActivity.this).displayHeadImage(headImage,
				headerImgUrl + "w=100&h=100", 0);

		consoleLayout = (LinearLayout) findViewById(R.id.new_record_console_ll);
		voiceRecordLayout = (LinearLayout) findViewById(R.id.new_record_voice_record_ll);
		nothingEffectIcon = (ImageView) findViewById(R.id.nothing_effect_bg_iv);
		recordingRoomIcon = (ImageView) findViewById(R.id.effect_recording_room_bg_iv);
		emptyRoomIcon = (ImageView) findViewById(R.id.effect_empty_room_bg_iv);
		corridorIcon = (ImageView) findViewById(R.id.effect_corridor_bg_iv);

		accompanySeekBar = (SeekBar) findViewById(R.id.accompany_seekbar);
		// The progress fields start at -1, so the layout's default position is kept unless a
		// positive value was stored earlier.
		if (accompanyProgress > 0) {
			accompanySeekBar.setProgress(accompanyProgress);
		}
		accompanySeekBar
				.setOnSeekBarChangeListener(new AccompanySeekListener(this));

		humanVoiceSeekBar = (SeekBar) findViewById(R.id.human_voice_seekbar);
		if (humanVoiceProgress > 0) {
			humanVoiceSeekBar.setProgress(humanVoiceProgress);
		}
		humanVoiceSeekBar
				.setOnSeekBarChangeListener(new HumanVoiceSeekListener(this));

		nothingEffectText = (TextView) findViewById(R.id.new_record_nothing_tv);
		recordingRoomText = (TextView) findViewById(R.id.new_record_recording_room_tv);
		emptyRoomText = (TextView) findViewById(R.id.new_record_empty_room_tv);
		corridorText = (TextView) findViewById(R.id.new_record_corridor_tv);

	}

	@Override
	public void initData() {
		requester = new RequestManager(this, this);
	}

	/**
	 * The "mySelfLrcId" extra takes precedence and requests those lyrics. Otherwise a more-dialog
	 * left open is closed. The pending application action runs on every resume either way.
	 */
	@Override
	public void onResume() {
		super.onResume();
		registerHeadsetReceiver();
		final String mySelfLrcId = getIntent().getStringExtra("mySelfLrcId");
		if (mySelfLrcId != null) {
			requestLrc(mySelfLrcId);
		} else {
			if (moreDialog != null) {
				moreDialog.dismiss();
			}
		}
		handlePendingAction();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume and handlePendingAction read extras from the
		// newest launch.
		setIntent(intent);
	}

	/**
	 * 处理Application中待执行的切换请求
	 */
	public void handlePendingAction() {
		HHApplication app = (HHApplication) this.getApplication();
		String pendingSong = app.pendingSong;
		// An empty pendingSong means nothing is queued. "1" and "2" request mood songs and then
		// fall through the chain below without matching anything else, so the action is still
		// cleared at the end.
		if (!"".equals(pendingSong)) {
			// Actions "1" and "2" become mood ids 1 and 2 through Integer.parseInt. No other value
			// reaches the parse.
			if ("1".equals(pendingSong) || "2".equals(pendingSong)) {
				requestMood(Integer.parseInt(pendingSong));
			}
			// Actions "3", "4", "5" and the named lyrics-only action read getExtras() without a
			// null check, so the launching intent must carry those extras.
			if ("3".equals(pendingSong)) {
				accId = getIntent().getExtras().getString("accId");
				lrcId = getIntent().getExtras().getString("lrcId");
				activeId = getIntent().getExtras().getString("activeId");
				requestSong(accId, lrcId);
			} else if ("4".equals(pendingSong)) {
				lrcId = getIntent().getExtras().getString("lrcId");
				firstEntry = false;
				requestLrc(lrcId);

			} else if ("5".equals(pendingSong)) {
				// The controls are made visible before the accompaniment request, so showAccBean
				// fills a visible title.
				showRecordControls();
				accId = getIntent().getExtras().getString("accId");
				requestAccInfo(accId);
			} else if ("6".equals(pendingSong)) {
				showLoadingDialog();
				showRecordControls();
				firstEntry = true;
				requestRandomAcc();
			} else if ("7".equals(pendingSong)) {
				requestRandomLrc();
			} else if ("8".equals(pendingSong)) {
				hideRecordControls();
				dismissLoadingDialog();
			} else if ("有词没曲".equals(pendingSong)) {
				lrcId = getIntent().getExtras().getString("lrcId");
				firstEntry = false;
				hideRecordControls();
				requestLrc(lrcId);
			}
			// Clearing the action makes it run once even if onResume fires again. A null
			// pendingSong also ends up here: "".equals(null) is false, nothing in the chain
			// matches, and the field is reset to "".
			app.pendingSong = "";
		}
	}

	/**
	 * Hides the accompaniment controls but leaves the prepare button, so a voice-only take is
	 * still possible.
	 */
	private void hideRecordControls() {
		accPath = null;   // no accompaniment: a take holds the voice alone
		titleText.setText("");
		playButton.setVisibility(View.GONE);
		accompanySeekBar.setVisibility(View.GONE);
		humanVoiceSeekBar.setVisibility(View.GONE);
		findViewById(R.id.new_record_accompany_iv).setVisibility(View.GONE);
		findViewById(R.id.new_record_humanvoice_iv).setVisibility(View.GONE);
		findViewById(R.id.record_seekbar_ll).setVisibility(View.GONE);
	}

	/**
	 * Also resets both time labels to zero before new playback updates them.
	 */
	private void showRecordControls() {
		playButton.setVisibility(View.VISIBLE);
		accompanySeekBar.setVisibility(View.VISIBLE);
		humanVoiceSeekBar.setVisibility(View.VISIBLE);
		findViewById(R.id.new_record_accompany_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.new_record_humanvoice_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.record_seekbar_ll).setVisibility(View.VISIBLE);
		playTimeText.setText("0:00");
		playTimeDownText.setText("- 0:00");
	}

	@Override
	public void initExtras() {
	}

	@Override
	public void setListeners() {
		findViewById(R.id.topbackbar_back_iv).setOnClickListener(this);
		findViewById(R.id.record_sv).setOnClickListener(this);
		findViewById(R.id.record_lrc_tv).setOnClickListener(this);
		findViewById(R.id.nothing_effect_rl).setOnClickListener(this);
		findViewById(R.id.effect_recording_room_rl).setOnClickListener(this);
		findViewById(R.id.effect_empty_room_rl).setOnClickListener(this);
		findViewById(R.id.effect_corridor_rl).setOnClickListener(this);
	}

	/**
	 * stopRecording runs before stopPlayback because it also stops the recorder and marks the take
	 * finished. The play service is then shut down if it was bound, and the activity unbinds last.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterHeadsetReceiver();
		stopRecording();
		stopPlayback();
		if (playService != null) {
			playService.onDestroy();
		}
		unbindService(serviceConnection);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1000:
			data.getStringExtra("path");
			break;

		case 2000:
			data.getStringExtra("path");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The activity is only removed from AppManager here, and closing is left to that manager.
		case R.id.topbackbar_back_iv:
			/**
			 * 关闭伴奏循环播放
			 */
			AppConfig.accLoop = false;
			/**
			 * 在ActivityManager中移除当前Activity
			 */
			AppManager.getInstance().removeActivity(this);
			break;
		case R.id.choose_cancel_rl:

			if (moreDialog != null) {
				moreDialog.dismiss();
			}
			break;
		// The selected state of the button means a preview is playing. Seeking is enabled only
		// while previewing, and startRecording removes the listener again.
		case R.id.new_record_play_btn:
			if (playButton.isSelected()) {
				playButton.setSelected(false);
				stopPlayback();
			} else {
				playAudio(accPath);
				playing = true;
				recordSeekBar
						.setOnSeekBarChangeListener(new ProgressSeekListener(
								this));
				playButton.setSelected(true);
			}
			break;
		// The button acts as a three-state control. Before a take, it starts recording. During a
		// take, it stops, then runs the reverb mix with a headset or encodes temp1WavPath without
		// one. After a take, it posts 1004 unless the service is still playing, in which case it
		// stops and shows the save icon.
		case R.id.record_prepare_ib:
			if (finished) {
				// startRecording resets "creationChange" to false, so this flag is true only if it
				// was set again after the last take began.
				if (PrefUtils.getBoolean("creationChange", false)) {
					handler.sendEmptyMessage(1004);
				} else {
					if (playService.isPlaying()) {
						prepareButton
								.setBackgroundResource(R.drawable.record_save_ib);
						stopPlayback();
					} else {
						handler.sendEmptyMessage(1004);
					}
				}
			} else {
				if (recording) {
					stopRecording();
					if (headsetPlugged) {
						startVoiceMix(reverbValue);
					} else {
						convertWavToAac(temp1WavPath, doneAacPath);
					}
				} else {
					stopPlayback();
					if (!TextUtils.isEmpty(accPath)) {
						playAudio(accPath);
					}
					// The play button stays unclickable while recording, so a preview cannot start
					// during a take.
					playButton.setClickable(false);
					recordSeekBar.setOnSeekBarChangeListener(null);
					startRecording();
				}
			}
			break;
		// Each of the four effect rows clears all highlights, marks its own icon and text, and
		// stores its reverb value. Nothing is processed until the next voice mix.
		case R.id.nothing_effect_rl:
			resetEffectViews();
			nothingEffectIcon.setVisibility(View.VISIBLE);
			nothingEffectText.setTextColor(Color.parseColor("#F55555"));
			reverbValue = "0";
			break;
		case R.id.effect_recording_room_rl:
			resetEffectViews();
			recordingRoomIcon.setVisibility(View.VISIBLE);
			recordingRoomText.setTextColor(Color.parseColor("#F55555"));
			reverbValue = "20";
			break;
		case R.id.effect_empty_room_rl:
			resetEffectViews();
			emptyRoomIcon.setVisibility(View.VISIBLE);
			emptyRoomText.setTextColor(Color.parseColor("#F55555"));
			reverbValue = "30";
			break;
		case R.id.effect_corridor_rl:
			resetEffectViews();
			corridorIcon.setVisibility(View.VISIBLE);
			corridorText.setTextColor(Color.parseColor("#F55555"));
			reverbValue = "35";
			break;
		// The console and the voice-record panel swap with animations, and toneConsoleShown tracks
		// which one is showing. Without a headset, only a toast is shown.
		case R.id.record_tone_iv:
			if (headsetPlugged) {
				if (toneConsoleShown) {
					consoleLayout.startAnimation(consoleTranslateOutAnim);
					consoleTranslateOutAnim
							.setAnimationListener(new ConsoleHideListener(this));
					voiceRecordLayout.startAnimation(alphaInAnim);
					voiceRecordLayout.setVisibility(View.VISIBLE);
					toneConsoleShown = false;
				} else {
					voiceRecordLayout.startAnimation(alphaOutAnim);
					alphaOutAnim
							.setAnimationListener(new ConsoleShowListener(this));
					consoleLayout.setVisibility(View.VISIBLE);
					consoleLayout.startAnimation(consoleTranslateInAnim);
					toneConsoleShown = true;
				}
			} else {
				showToast("请插入耳机后，进行混响调制。");
			}
			break;
		// Stops any preview and clears both picked flags before asking LocationHelper. firstEntry
		// is cleared so the follow-up requests show the loading dialog.
		case R.id.record_free_choose_iv:
			if (playButton.isSelected()) {
				playButton.setSelected(false);
				stopPlayback();
			}
			AppConfig.accPicked = false;
			AppConfig.lrcPicked = false;
			LocationHelper.getInstance().request(TestRecordActivity.this,
					new AccPickListener(TestRecordActivity.this));
			firstEntry = false;
			break;
		case R.id.record_lyric_choose_iv:
			LocationHelper.getInstance().request(TestRecordActivity.this,
					new LrcPickListener(this));
			firstEntry = false;
			break;
		case R.id.record_more_iv:
			showMoreDialog();
			break;
		case R.id.new_record_creat_lrc_rl:
			// 创作歌词
			Intent intent = new Intent(TestRecordActivity.this,
					LyricsEditActivity.class);
			intent.putExtra("isFromRecord", "isFromRecord");
			startActivity(intent);
			break;
		case R.id.new_record_random_acc_rl:
			showLoadingDialog();
			requestRandomAcc();
			break;
		case R.id.new_record_random_lrc_rl:
			requestRandomLrc();
			break;
		// The recording is stopped before posting 1008, so the recorder has finished writing when
		// the handler runs.
		case R.id.finish_record_tv:
			dismissMoreDialog();
			stopRecording();
			handler.sendEmptyMessage(1008);
			break;
		case R.id.sing_again_tv:
			restartRecording();
			singAgainFlag = false;
			dismissMoreDialog();
			break;
		// Stops the recorder, playback and timer before finishing this activity and every activity
		// AppManager tracks.
		case R.id.giveup_sing_tv:
			dismissMoreDialog();
			stopRecording();
			stopPlayback();
			cancelProgressTimer();
			finish();
			AppManager.getInstance().finishAll();
			break;
		case R.id.choose_giveup_cancle_tv:
			dismissMoreDialog();
			break;
		}
	}

	/**
	 * Restores all four effect rows to the unselected grey, ready for exactly one row to be
	 * highlighted.
	 */
	private void resetEffectViews() {
		nothingEffectIcon.setVisibility(View.INVISIBLE);
		recordingRoomIcon.setVisibility(View.INVISIBLE);
		emptyRoomIcon.setVisibility(View.INVISIBLE);
		corridorIcon.setVisibility(View.INVISIBLE);
		nothingEffectText.setTextColor(Color.parseColor("#D3D3D3"));
		recordingRoomText.setTextColor(Color.parseColor("#D3D3D3"));
		emptyRoomText.setTextColor(Color.parseColor("#D3D3D3"));
		corridorText.setTextColor(Color.parseColor("#D3D3D3"));
	}

	/**
	 * An empty id asks for any lyrics. The result comes back under "changeLrc", just as it does
	 * for requestLrc.
	 */
	public void requestRandomLrc() {
		requester.getLrc("", "", "changeLrc");
	}

	/**
	 * The font size is cached for later use. The lyric text goes to the handler as what 1003, so
	 * the view updates there instead of in the network callback.
	 */
	public void showLrcBean(RecordLrcBean bean) {
		lrcBean = bean;
		fontSize = bean.getFontSize();
		Message msg = new Message();
		msg.obj = bean.getLrcContent();
		msg.what = 1003;
		handler.sendMessage(msg);
	}

	public void requestRandomAcc() {
		requester.getRandomAcc("changeSong");
	}

	/**
	 * A mood id such as 2 is sent as "2", and the result returns under "xinqing".
	 */
	public void requestMood(int i) {
		requester.getMoodSong(i + "", "xinqing");
	}

	/**
	 * The + "" turns a null id into the text "null". For example, a missing lrcId is sent as
	 * "null".
	 */
	public void requestSong(String accId, String lrcId) {
		requester.getSong(accId + "", lrcId + "", "iwantsong");
	}

	public void requestAccInfo(String accId) {
		if (!firstEntry) {
			showLoadingDialog();
		}
		requester.getAccInfo(accId + "", "accInfo");
	}

	public void requestLrc(String lrcId) {
		if (!firstEntry) {
			showLoadingDialog();
		}
		requester.getLrc(lrcId, "", "changeLrc");
	}

	/**
	 * The file name is the hid followed by "mp3", so hid 42 gives accDir + "42mp3". A missing file
	 * is downloaded under that name. An existing file goes straight to AccPrepareTask on a new
	 * thread. accId is also reset from the hid.
	 */
	public void showAccBean(RecordAccBean bean) {
		accBean = bean;
		String accname = bean.getAccName();
		titleText.setText(accname);
		accPath = AppConfig.accDir + bean.getHid() + "mp3";
		Log.v("tag", "accname:" + accname);
		accId = bean.getHid() + "";
		if (!FileUtils.exists(AppConfig.accDir + bean.getHid() + "mp3")) {
			downloadAcc(encodeUrl(bean.getUrl()), new File(AppConfig.accDir), bean
					.getHid()
					+ "mp3");
		} else {
			Log.v("tag", "Exists acc:" + accname);
			downloadAccFile();
		}
	}

	public void downloadAccFile() {
		new Thread(new AccPrepareTask(this)).start();
	}

	/**
	 * Moves the file with File.renameTo, using the paths exactly as given.
	 */
	public void renameFile(String from, String to) {
		File oldFile = new File(from);
		File newFile = new File(to);
		oldFile.renameTo(newFile);
	}

	/**
	 * The loading dialog is shown on the calling thread before MixTask starts on a new thread that
	 * holds this activity.
	 */
	public void startAccMix() {
		loadingDialog.show();
		Log.e("tag", "acc==" + accVolume + ",vf===" + voiceVolume);
		new Thread(new MixTask(this)).start();
	}

	/**
	 * The reverb string is passed to ConvertTask, which runs on its own thread while the loading
	 * dialog is showing.
	 */
	public void startVoiceMix(String reverb) {
		loadingDialog.show();
		new Thread(new ConvertTask(this, reverb)).start();
	}

	/**
	 * Encoding starts only when the WAV file exists. Otherwise only a toast appears, and the
	 * loading dialog is never shown.
	 */
	public void convertWavToAac(String wavPath, String name) {
		Log.v("tag", "wavFilePath" + wavPath + "\naacoutFile:" + name);
		File file = new File(wavPath);
		if (file.exists()) {
			loadingDialog.show();
			new AacEncodeThread(this, wavPath, name).start();

		} else {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The key is the tag the request method passed to RequestManager. Combined results ("xinqing",
	 * "iwantsong") fill both the accompaniment and the lyrics. "changeSong" and "changeLrc" also
	 * close the more-dialog. Unknown keys are ignored.
	 */
	@Override
	public void onDataLoaded(String key, Object obj) {
		if ("xinqing".equals(key) || "iwantsong".equals(key)) {
			RecordBean bean = (RecordBean) obj;
			accBean = bean.getAccBean();
			lrcBean = bean.getLrcBean();
			showAccBean(bean.getAccBean());
			showLrcBean(bean.getLrcBean());
		} else if ("accInfo".equals(key)) {
			accBean = (RecordAccBean) obj;
			showAccBean(accBean);
		} else if ("changeSong".equals(key)) {
			if (moreDialog != null) {
				moreDialog.dismiss();
			}
			accBean = (RecordAccBean) obj;
			showRecordControls();
			showAccBean(accBean);
		} else if ("changeLrc".equals(key)) {
			if (moreDialog != null) {
				moreDialog.dismiss();
			}
			if (!firstEntry) {
				dismissLoadingDialog();
			}
			lrcBean = (RecordLrcBean) obj;
			lrcId = lrcBean.getHid();
			showLrcBean(lrcBean);
		} else if ("doReport".equals(key)) {
			showToast("举报成功");
		}
	}

	public String encodeUrl(String url) {
		String encodedUrl = null;
		try {
			encodedUrl = URLEncoder.encode(url, "utf-8").replaceAll("\\+",
					"%20");
			encodedUrl = encodedUrl.replaceAll("%3A", ":");
			encodedUrl = encodedUrl.replaceAll("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedUrl = "";
		}
		return encodedUrl;
	}

	Thread downloadThread;

	/**
	 * The progress dialog is only built and given a message here, not shown. Every name produced
	 * by showAccBean ends in "mp3", so that branch is always taken from there.
	 */
	protected void downloadAcc(String accUrl, File fileSavePath, String name) {
		if (name.endsWith("mp3")) {
			progressDialog = new LoadingDialog(this, R.style.MyDialog);
			progressDialog.setMessage("正在加载伴奏");
		}
		downloadThread = new Thread(new AccDownloadTask(this, accUrl,
				fileSavePath, name));
		downloadThread.start();
	}

	/**
	 * stopRecording leaves finished true and recording false, which lets startRecording open a new
	 * recorder. The flags are then set to recording and not finished.
	 */
	public void restartRecording() {
		stopRecording();
		startRecording();
		playState = 2;
		recording = true;
		finished = false;
	}

	/**
	 * Switches the prepare button to its stop image, hides the play button and spins the disc.
	 * stopPlayback clears that spin.
	 */
	public void showStopState() {
		prepareButton.setBackgroundResource(R.drawable.record_prepare_stop);
		playState = 2;
		playButton.setVisibility(View.GONE);
		discIcon.startAnimation(rotateCoverAnim);
	}

	public void showPrepareState() {
		prepareButton.setBackgroundResource(R.drawable.record_prepare);
	}

	/**
	 * The guard keeps a second AudioRecorder from being created while a take runs. The pick and
	 * more icons are dimmed to alpha 76 and disabled, so the song cannot change mid-take. If
	 * playing the accompaniment fails, a toast is shown and the recording continues.
	 */
	public void startRecording() {
		PrefUtils.putBoolean("creationChange", false);
		if (!recording) {
			showStopState();
			voiceRecorder = new AudioRecorder(tempWavPath, temp1WavPath,
					handler);
			voiceRecorder.prepare();
			voiceRecorder.start();
			recording = true;
			freeChooseIcon.setAlpha(76);
			freeChooseIcon.setEnabled(false);
			lyricChooseIcon.setAlpha(76);
			lyricChooseIcon.setEnabled(false);
			moreIcon.setAlpha(76);
			moreIcon.setEnabled(false);
		}
		// Play the selected file
		try {
			if (!TextUtils.isEmpty(accPath)) {
				playAudio(accPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("播放伴奏文件失败");
		}
	}

	/**
	 * Does nothing unless a take is running. It restores the icons to full alpha and marks the
	 * take finished, which the prepare button reads next.
	 */
	public void stopRecording() {
		if (recording) {
			showPrepareState();
			stopPlayback();
			voiceRecorder.stop();
			recording = false;
			finished = true;
			freeChooseIcon.setAlpha(255);
			freeChooseIcon.setEnabled(true);
			lyricChooseIcon.setAlpha(255);
			lyricChooseIcon.setEnabled(true);
			moreIcon.setAlpha(255);
			moreIcon.setEnabled(true);
		}
	}

	/**
	 * Each call replaces the completion listener on the service's player. When the path is
	 * doneAacPath, the prepare button shows a pause image while the finished take plays. The
	 * progress timer is restarted after play.
	 */
	public void playAudio(String musicPath) {
		playService.setDataSource(musicPath);
		playService.getMediaPlayer().setOnCompletionListener(
				new PlayCompletionListener(this));
		if (doneAacPath == musicPath) {
			prepareButton
					.setBackgroundResource(R.drawable.record_pause_ib);
		}
		playService.play();
		startProgressTimer();
	}

	/**
	 * Works with a null playService, stopping only the disc animation and the timer in that case.
	 */
	public void stopPlayback() {
		discIcon.clearAnimation();
		cancelProgressTimer();
		if (playService != null) {
			playService.stopPlay();
		}
	}

	/**
	 * This is a daemon timer that ticks every 1000 ms and fires once immediately. A timer still
	 * running is cancelled first; cancelProgressTimer nulls both fields, so calling it again is
	 * harmless.
	 */
	public void startProgressTimer() {
		cancelProgressTimer();
		timer = new Timer(true);
		timerTask = new ProgressTimerTask(this);
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Cancels and nulls both the timer and its task, so later calls find nothing to cancel.
	 */
	public void cancelProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void dismissMoreDialog() {
		if (moreDialog != null) {
			moreDialog.dismiss();
		}
	}

	/**
	 * Builds a new dialog on every call and replaces the field. It opens at the bottom, full width
	 * and 85 percent opaque, and its options call back into onClick.
	 */
	private void showMoreDialog() {
		View moreView = View.inflate(this,
				R.layout.activity_new_record_onekeychange, null);
		moreView.findViewById(R.id.new_record_creat_lrc_rl)
				.setOnClickListener(this);
		moreView.findViewById(R.id.new_record_random_acc_rl)
				.setOnClickListener(this);
		moreView.findViewById(R.id.new_record_random_lrc_rl)
				.setOnClickListener(this);
		moreView.findViewById(R.id.choose_cancel_rl).setOnClickListener(this);
		moreDialog = new Dialog(this, R.style.Dialog);
		moreDialog.setContentView(moreView);
		moreDialog.setCanceledOnTouchOutside(true);
		Window window = moreDialog.getWindow();
		WindowManager.LayoutParams windowLp = window.getAttributes();
		windowLp.alpha = 0.85f;
		windowLp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(windowLp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

		moreDialog.show();
	}

	/**
	 * The back key does the same clean-up as the top back arrow. The default handling in super
	 * then still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppConfig.accLoop = false;
			AppManager.getInstance().removeActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The "state" extra is 0 when the headset is unplugged and 1 when it is plugged in. For those
	 * two values, the flag, AudioManager and tone icon alpha are updated. Any other value leaves
	 * them alone, but the current flag is still saved to "headsetPlug". Exceptions are printed and
	 * swallowed.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.hasExtra("state")) {
					// 如果state等于0没有插入耳机否则是有耳机插入
					if (intent.getIntExtra("state", 0) == 0) {
						audioManager.setWiredHeadsetOn(false);
						headsetPlugged = false;
						toneIcon.setAlpha(76);

					} else if (intent.getIntExtra("state", 0) == 1) {
						audioManager.setWiredHeadsetOn(true);
						headsetPlugged = true;
						toneIcon.setAlpha(255);
					}
					PrefUtils.putBoolean("headsetPlug", headsetPlugged);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
