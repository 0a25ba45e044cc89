/*
 * Drives the recording screen for singing over an accompaniment. An accompaniment and a lyrics
 * text come from presenter events, pending app state or activity results. Each is downloaded on a
 * worker thread when it is not cached under AppConfig.MUSIC_DIR, and the accompaniment is loaded
 * into the bound PlayService. Starting a take plays the accompaniment and runs a RecordTask;
 * stopping it sets recordDone, so the prepare button then saves. Saving reports back through the
 * main-thread handler, which opens RecordDoneActivity. The fields recording, recordDone and state
 * pick the branch each click takes, and playback needs playService bound first.
 */
package com.dratavik.hhmusic.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.bean.AccompanimentThree;
import com.dratavik.hhmusic.bean.LyricsSeconde;
import com.dratavik.hhmusic.presenter.SongPresenter;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.utils.AACHelper;
import com.dratavik.hhmusic.utils.CacheUtils;
import com.dratavik.hhmusic.utils.FileUtils;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.Pcm2Wave;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.RecordTask;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.view.LoadingDialog;
import com.dratavik.hhmusic.view.TeachDialog;
import com.dratavik.hhmusic.view.TeachListener;
import com.dratavik.hhmusic.view.WaitDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音
 */
public class RecordActivity extends BaseActivity implements OnClickListener,
		TeachListener {

	ImageButton changeSongButton;
	TextView titleText;
	ImageButton changeLrcButton;
	ImageButton prepareButton;
	TextView freeChooseText;
	SeekBar seekBar;
	TextView playTimeText;

	TextView toneText;
	LoadingDialog loadingDialog;
	Button playAccButton;
	TextView lyricsText;
	String accPath;

	/**
	 * Set to 2 by showDoneState and resetRecording once a take has begun; at 2 the free-choose
	 * text restarts the take instead of opening song selection.
	 */
	int state;
	/**
	 * Written by prepareAccompaniment when it decodes the accompaniment, and read by the headset
	 * mix; a console result for request 1000 replaces it.
	 */
	String accWavPath = AppConfig.RECORD_DIR + "acc001.wav";

	private boolean recording;
	int sampleRate = 44100;
	int channels = 2;
	WaitDialog progressDialog;

	private float volume = 0.0f;
	/**
	 * True from stopRecording until resetRecording; while true the prepare button saves and the
	 * tone button opens the console as type 2.
	 */
	private boolean recordDone = false;

	Timer timer;
	TextView songNameText;
	TextView lyricsInfoText;
	TimerTask timerTask;
	PlayService playService;
	/**
	 * Both temp paths are handed to each new RecordTask. tempWavPath goes to the console as the
	 * take, and tempWav1Path is mixed or converted on save.
	 */
	String tempWavPath = AppConfig.RECORD_DIR + "temp.wav";
	String tempWav1Path = AppConfig.RECORD_DIR + "temp1.wav";
	private RecordTask recorder;
	String doneWavPath = AppConfig.RECORD_DIR + "done.wav";
	String doneAacPath = AppConfig.RECORD_DIR + "done.aac";
	private MediaPlayer mediaPlayer = new MediaPlayer();
	Boolean accPrepared;
	private SongPresenter presenter;

	AudioManager audioManager;
	HeadsetPlugReceiver headsetReceiver;
	boolean headsetPlugged;
	/** The sound console (type 2) has returned a mixed take: saving publishes it as it is. */
	boolean consoleTake;
	Thread workerThread;

	/**
	 * Handler created with the activity, so it runs on the main thread. Worker threads post here
	 * (1001 accompaniment downloaded, 1002 conversion failed, 1003 lyrics file ready, 1004 ask
	 * save or re-record, 1005 mix or conversion finished: publish the take) so views are only
	 * touched on the main thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1001:
				// 伴奏下载完成
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				prepareAccompaniment();
				break;

			case 1002:
				loadingDialog.dismiss();
				Toast.makeText(RecordActivity.this, "转码失败", 0).show();
				break;

			case 1003:
				// msg.obj carries only the file name, such as "42.txt", so the full path is
				// rebuilt under MUSIC_DIR.
				String txtPath = AppConfig.MUSIC_DIR + msg.obj;
				File txtFile = new File(txtPath);
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(new FileInputStream(txtFile),
									"utf-8"));
					StringBuilder message = new StringBuilder();
					String line;
					// Lines are rejoined with '\n', so the text keeps its breaks and gains one
					// after the last line.
					while ((line = reader.readLine()) != null) {
						message.append(line).append('\n');
					}
					reader.close();
					lyricsText.setText("" + message);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1004:
				// The negative button saves and the neutral one discards the take and records
				// again. The positive button only logs. The dialog closes after any of them.
				new AlertDialog.Builder(RecordActivity.this)
						.setTitle("重新录制后合成并保存")
						.setNegativeButton("保存",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										saveTake();
									}
								})
						.setNeutralButton("重新录制",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										resetRecording();
										Log.v("tag", "which重新录制" + which);
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Log.v("tag", "which取消" + which);
									}
								}).show();
				break;

			case 1005:
				// 合成或转码完成
				loadingDialog.dismiss();
				// the saved take goes on to publishing
				Intent publish = new Intent(RecordActivity.this, RecordDoneActivity.class);
				// pcode and author go out empty; currentLyrics or currentAccompaniment still null
				// gives an empty id.
				publish.putExtra("pcode", "");
				publish.putExtra("author", "");
				publish.putExtra("compose", "哼哼音乐");
				publish.putExtra("lrcid", currentLyrics == null ? "" : currentLyrics.getId());
				publish.putExtra("accid", currentAccompaniment == null ? "" : currentAccompaniment.getId());
				startActivity(publish);
				break;
			}
		}
	};

	LyricsSeconde currentLyrics;
	AccompanimentThree currentAccompaniment;

	/**
	 * Registered on the first onResume and unregistered in onDestroy. It keeps headsetPlugged
	 * current after the one-time check in initViews.
	 */
	private void registerHeadsetReceiver() {
		// onResume runs on every return to this screen, so this check keeps the receiver
		// registered once.
		if (headsetReceiver != null) return;
		headsetReceiver = new HeadsetPlugReceiver(RecordActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, filter);
	}

	private void unregisterHeadsetReceiver() {
		unregisterReceiver(headsetReceiver);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_record);
		// Binding is asynchronous: playService stays null until onServiceConnected, so loading an
		// accompaniment waits for it.
		bindService(new Intent(this, PlayService.class), serviceConnection,
				BIND_AUTO_CREATE);

		loadingDialog = new LoadingDialog(this,
				android.R.style.Theme_NoTitleBar, "别着急正处理呢...");

		titleText = (TextView) findViewById(R.id.topbackbar_headname_tv);
		lyricsText = (TextView) findViewById(R.id.record_lrc_tv);

		songNameText = (TextView) findViewById(R.id.record_info_song_tv);
		lyricsInfoText = (TextView) findViewById(R.id.record_info_lrc_tv);

		changeSongButton = (ImageButton) findViewById(R.id.record_change_song_ib);
		changeSongButton.setOnClickListener(this);
		changeLrcButton = (ImageButton) findViewById(R.id.record_change_lrc_ib);
		changeLrcButton.setOnClickListener(this);
		prepareButton = (ImageButton) findViewById(R.id.record_prepare_ib);
		prepareButton.setOnClickListener(this);

		freeChooseText = (TextView) findViewById(R.id.record_free_choose_tv);
		freeChooseText.setOnClickListener(this);
		toneText = (TextView) findViewById(R.id.record_tone_tv);
		toneText.setOnClickListener(this);
		playAccButton = (Button) findViewById(R.id.play_acc_btn);
		playAccButton.setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.record_seekbar);
		playTimeText = (TextView) findViewById(R.id.record_palytime_tv);

		// 检测耳机是否插上
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The audio manager's headset flag is set to match what it reports. headsetPlugged later
		// decides whether saving mixes in the accompaniment.
		if (audioManager.isWiredHeadsetOn()) {
			audioManager.setWiredHeadsetOn(true);
			headsetPlugged = true;
		} else {
			audioManager.setWiredHeadsetOn(false);
			headsetPlugged = false;
		}

	}

	@Override
	public void initPresenter() {
		presenter = new SongPresenter(this, this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onEvent(String event, Object data) {
		// changeSong and xinqing both carry an AccompanimentThree and changeLrc a LyricsSeconde;
		// any other event is ignored.
		if ("changeSong".equals(event)
				|| "xinqing".equals(event)) {
			showAccompaniment((AccompanimentThree) data);
		} else if ("changeLrc".equals(event)) {
			showLyrics((LyricsSeconde) data);
		}
	}

	public void showLyrics(LyricsSeconde lyrics) {
		currentLyrics = lyrics;
		lyricsInfoText.setText("" + lyrics.getName());
		titleText.setText("" + lyrics.getName());
		// A cached text at MUSIC_DIR/<id>.txt is shown at once through message 1003. Otherwise it
		// is downloaded, and the worker posts the same message when done.
		boolean exists = CacheUtils.fileExists(AppConfig.MUSIC_DIR + lyrics.getId()
				+ ".txt");
		if (!exists) {
			downloadFile(encodeUrl(lyrics.getUrl()), new File(AppConfig.MUSIC_DIR),
					"" + lyrics.getId() + ".txt");
		} else {
			// Only the file name goes in msg.obj, matching what the download path posts.
			String txtPath = lyrics.getId() + ".txt";
			Log.v("tag", "Exists lrc:" + lyrics.getName());
			Message msg = new Message();
			msg.obj = txtPath;
			msg.what = 1003;
			handler.sendMessage(msg);
		}
	}

	public String encodeUrl(String url) {
		String result = "";
		try {
			result = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20")
					.replaceAll("%3A", ":").replaceAll("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void downloadFile(final String url, final File dir,
			final String fileName) {
		// Only names ending in mp3 show the wait dialog; lyrics downloads run without one.
		if (fileName.endsWith("mp3")) {
			progressDialog = new WaitDialog(this, R.style.MyDialog);
			progressDialog.show();
		}
		workerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null file counts as failure: the wait dialog is closed and nothing is
					// posted.
					File file = CacheUtils.download(url, dir, fileName);
					if (file != null) {
						Log.v("tag", "下载成功的文件名：" + fileName);
						// The extension picks the message: ".mp3" posts 1001 to load the
						// accompaniment, and ".txt" posts 1003 with the file name to show the
						// lyrics.
						if (fileName.endsWith(".mp3")) {
							Message msg = new Message();
							msg.obj = accPath;
							msg.what = 1001;
							handler.sendMessage(msg);
						} else if (fileName.endsWith(".txt")) {
							Message msg = new Message();
							msg.obj = "" + fileName;
							msg.what = 1003;
							handler.sendMessage(msg);
						}
					} else {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		});
		workerThread.start();
	}

	public void sendMood(int i) {
		// The mood number is sent as a string, tagged with xinqing, an event onEvent handles like
		// changeSong.
		presenter.requestByMood("" + i, "xinqing");
	}

	public void showAccompaniment(AccompanimentThree data) {
		this.currentAccompaniment = data;
		String accnameString = data.getName();
		// accPath is set before the cache check, so prepareAccompaniment and a later
		// onServiceConnected both find it, whichever branch runs.
		accPath = AppConfig.MUSIC_DIR + data.getId() + ".mp3";
		Log.v("tag", "accname:" + accnameString);
		songNameText.setText("" + accnameString);
		boolean exists = CacheUtils.fileExists(AppConfig.MUSIC_DIR + data.getId()
				+ ".mp3");
		if (!exists) {
			downloadFile(encodeUrl(data.getUrl()), new File(AppConfig.MUSIC_DIR),
					"" + data.getId() + ".mp3");
		} else {
			Log.v("tag", "Exists acc:" + accnameString);
			prepareAccompaniment();
		}
	}

	/**
	 * Returns with a toast if the WAV is missing. Otherwise conversion runs off the main thread,
	 * and every path ends in 1005 or 1002, both of which dismiss loadingDialog.
	 */
	public void convertToAac(final String wavFilePath, final String aacoutFile) {
		Log.v("tag", "wavFilePath" + wavFilePath + "\naacoutFile:" + aacoutFile);
		File temp = new File(wavFilePath);
		if (!temp.exists()) {
			Toast.makeText(this, "文件不存在", 0).show();
			return;
		}
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					AACHelper.convertWavToAAC(wavFilePath, aacoutFile);
					msg.what = 1005;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1002;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click but used only by the two lyrics-view cases. Their
		// results reach onActivityResult, where resultCode 3000 carries the chosen lyrics.
		Intent i = new Intent(this, LyricsEditActivity.class);
		switch (v.getId()) {
		case R.id.topbackbar_back_iv:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.play_acc_btn:
			// Selected means the accompaniment is playing. Seeking is wired only for this preview,
			// and the recording branch removes the listener.
			if (playAccButton.isSelected()) {
				playAccButton.setSelected(false);
				stopPlayback();
			} else {
				startPlayback();
				seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Progress is in milliseconds, the unit seekTo takes, because the timer
						// sets max to the duration.
						playService.getPlayer().seekTo(seekBar.getProgress());
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});
				playAccButton.setSelected(true);
			}
			break;
		case R.id.record_tone_tv:
			Intent intent = new Intent(this, SoundConsoleActivity.class);
			// After a take, the console gets the voice take (type 2, request 2000); before one, it
			// gets the accompaniment (type 1, request 1000).
			if (recordDone) {
				intent.putExtra("type", "2");
				intent.putExtra("pathbefore", tempWavPath);
				startActivityForResult(intent, 2000);
			} else {
				intent.putExtra("type", "1");
				intent.putExtra("pathbefore", accPath);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.record_prepare_ib:
			// Once a take is done this button saves. creationChange, cleared by each new
			// recording, decides whether to ask first through message 1004.
			if (recordDone) {
				boolean flag = PrefUtils.getBoolean("creationChange",
						false);
				if (flag) {
					// 问合成保存还是重新录制
					handler.sendEmptyMessage(1004);
				} else {
					saveTake();
				}
				break;
			}
			if (recording) {
				stopRecording();
			} else {
				// Playback restarts from the start and the accompaniment button and seeking are
				// disabled, so the take begins with the accompaniment's beginning.
				stopPlayback();
				startPlayback();
				playAccButton.setClickable(false);
				seekBar.setOnSeekBarChangeListener(null);
				startRecording();
			}
			break;
		case R.id.record_free_choose_tv:
			// At state 2, after a take has begun, this text reads 重录 and restarts the recording.
			if (state == 2) {
				resetRecording();
			} else {
				openActivity(OptionalMusicActivity.class);
			}
			break;
		case R.id.record_change_lrc_ib:
			requestLyricsChange();
			break;
		case R.id.record_change_song_ib:
			requestSongChange();
			break;
		case R.id.record_sv:
			startActivityForResult(i, 2000);
			break;
		case R.id.record_lrc_tv:
			startActivityForResult(i, 2000);
			break;
		}
	}

	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			playService = ((PlayService.PlayBinder) service).getService();
			// an accompaniment chosen before the service was bound is loaded now
			if (accPath != null) prepareAccompaniment();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void onDestroy() {
		// The take is stopped first, because stopRecording itself stops playback through
		// playService, which must still be bound.
		super.onDestroy();
		unregisterHeadsetReceiver();
		stopRecording();
		stopPlayback();
		unbindService(serviceConnection);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerHeadsetReceiver();
		// The teaching dialog appears on every resume until onTeachNoop clears isShowTeach.
		// Pending selections are restored here only when it is not shown, or later from
		// onTeachNoop.
		boolean showTeach = PrefUtils.getBoolean("isShowTeach", true);
		if (showTeach) {
			TeachDialog dialog = new TeachDialog(this,
					android.R.style.Theme_NoTitleBar, this);
			dialog.show();
		} else {
			restoreFromApp();
		}
	}

	/**
	 * Saves the take, from the save button or the dialog: a take from the console is published as
	 * it is; with a headset the voice take is mixed with the accompaniment first; without one,
	 * tempWav1Path is converted as is.
	 */
	void saveTake() {
		if (consoleTake) {
			handler.sendEmptyMessage(1005);
		} else if (headsetPlugged) {
			mixAndSave();
		} else {
			convertToAac(tempWav1Path, doneAacPath);
		}
	}

	/**
	 * Mixes accWavPath with the take into doneWavPath (the take itself stays as it is, for a later
	 * save), using the accompaniment duration, then encodes the result to doneAacPath. The outcome
	 * is posted as 1005 or 1002.
	 */
	public void mixAndSave() {
		loadingDialog.show();
		// 合成伴奏和声音
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The length passed to Pcm2Wave is the duration of the accompaniment loaded in the
				// bound player, in milliseconds.
				Pcm2Wave mergePcm2Wave = new Pcm2Wave(playService.getPlayer()
						.getDuration(), RecordActivity.this, accWavPath, 2, 2,
						sampleRate, doneWavPath);
				try {
					// Copy, merge and encode run in this order; a failure at any step posts 1002
					// and skips the rest.
					FileUtils.copyFile(tempWav1Path, doneWavPath);
					mergePcm2Wave.mergeTwoFile();
					AACHelper.convertWavToAAC(doneWavPath, doneAacPath);
					handler.sendEmptyMessage(1005);
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(1002);
				}
			}

		}).start();
	}

	public void resetRecording() {
		// Stopping first ends any running RecordTask, so startRecording sees recording false and
		// creates a fresh one. Clearing recordDone makes the prepare button stop the take rather
		// than save it.
		stopRecording();
		startRecording();
		state = 2;
		recording = true;
		recordDone = false;
		toneText.setClickable(false);
	}

	
	public void showDoneState() {
		// The prepare button becomes the done button and the free-choose text becomes 重录. Song,
		// lyrics and tone changes are blocked; showSaveState later re-enables only tone.
		prepareButton.setBackgroundResource(R.drawable.record_done_ib);
		state = 2;
		Drawable chooseIcon = getResources().getDrawable(R.drawable.record_restart);
		chooseIcon.setBounds(0, 0, chooseIcon.getMinimumWidth(),
				chooseIcon.getMinimumHeight()); 
		freeChooseText.setCompoundDrawables(null, chooseIcon, null, null);
		freeChooseText.setText("重录");
		changeSongButton.setClickable(false);
		changeLrcButton.setClickable(false);
		toneText.setClickable(false);
	}

	public void showSaveState() {
		prepareButton.setBackgroundResource(R.drawable.record_save_ib);
		toneText.setClickable(true);
	}

	public void startRecording() {
		// Each new take clears creationChange and consoleTake, so a later save neither asks
		// through 1004 nor publishes an earlier console result.
		PrefUtils.putBoolean("creationChange", false);
		consoleTake = false;

		// Called while already recording, this only restarts the accompaniment; a new RecordTask
		// is created only when none is running.
		if (!recording) {
			showDoneState();

			recorder = new RecordTask(tempWavPath,tempWav1Path, handler);
			recorder.prepare();
			recorder.startRecording();
			recording = true;
		}

		try {
			// 每次开启都重新播放
			startPlayback();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("播放伴奏文件失败");
		}

	}

	public void stopRecording() {

		// Does nothing unless a take is running, so onDestroy and resetRecording can call it at
		// any time.
		if (recording) {
			showSaveState();

			stopPlayback();

			recorder.stopRecording();
			recording = false;
			recordDone = true;
		}
	}

	/**
	 * Loading runs off the main thread. This is reached after a fresh download (1001), a cache
	 * hit, or the binding of the service when one of those came first. The accompaniment is also
	 * decoded to accWavPath, which the headset mix and the console read.
	 */
	public void prepareAccompaniment() {
		if (playService == null) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loading and decoding both run on the worker. A decode failure is only logged and
				// leaves accWavPath's file as it was.
				playService.load(accPath);
				try {
					AACHelper.decodeToWav(accPath, accWavPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Requires playService to be bound, since it is null until onServiceConnected. Callers stop
	 * any previous playback first through stopPlayback; startProgressTimer stops a timer left
	 * running.
	 */
	public void startPlayback() {
		playService.load(accPath);
		// The listener is set again after each load and rewinds the bar to 0 when the
		// accompaniment ends.
		playService.getPlayer().setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				seekBar.setProgress(0);
			}
		});
		playService.play();
		startProgressTimer();
	}

	public void stopPlayback() {
		stopProgressTimer();
		// playService may still be unbound here, for instance if onDestroy runs before the
		// connection; the timer is stopped either way.
		if (playService != null) {
			playService.stop();
		}
	}

	/**
	 * Daemon timer that ticks every 1000 ms with no initial delay and posts UI updates to the main
	 * thread. Progress is in milliseconds because max is the duration. Example: 125000 ms shows
	 * "02:05". Minutes are not wrapped, so 3600000 ms shows "60:00". A timer still running is
	 * stopped first.
	 */
	public void startProgressTimer() {
		stopProgressTimer();
		timer = new Timer(true);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Max is read again on every tick, so loading a different accompaniment
						// resizes the bar.
						int totalTime = playService.getPlayer().getDuration();
						seekBar.setMax(totalTime);

						int currentTime = playService.getPlayer()
								.getCurrentPosition();

						seekBar.setProgress(currentTime);

						playTimeText.setText(String.format("%02d:%02d",
								currentTime / 60000, currentTime / 1000 % 60));
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	public void stopProgressTimer() {
		if (timer != null) {
			// Cancelling the Timer ends its thread. Both references are nulled so a repeat call
			// does nothing.
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onTeachNoop() {
		// The teaching dialog will not show again, and the pending selection is restored now
		// rather than on the next resume.
		PrefUtils.putBoolean("isShowTeach", false);
		restoreFromApp();
	}

	public void requestLyricsChange() {
		presenter.requestLyrics("changeLrc");
	}

	public void requestSongChange() {
		presenter.requestAccompaniments("", 1, "changeSong");
	}

	public void restoreFromApp() {
		HHApplication application = (HHApplication) getApplication();
		// pendingSong holds a code. "1" or "2" requests accompaniments for that mood plus new
		// lyrics, "3" shows the stored accompaniment and lyrics, "4" the lyrics only and "5" the
		// accompaniment only. Example: "2" calls sendMood(2) and then requestLyricsChange.
		String pendingEventType = application.pendingSong;
		if (!"".equals(pendingEventType)) {
			if ("1".equals(pendingEventType) || "2".equals(pendingEventType)) {
				int mood = Integer.parseInt(pendingEventType);
				sendMood(mood);
				requestLyricsChange();
			} else if ("3".equals(pendingEventType)) {
				showAccompaniment(application.threeAccompaniment);
				showLyrics(application.secondLyrics);
			} else if ("4".equals(pendingEventType)) {
				showLyrics(application.secondLyrics);
			} else if ("5".equals(pendingEventType)) {
				showAccompaniment(application.threeAccompaniment);
			}
			// Clearing it makes each pending selection apply once instead of on every resume.
			application.pendingSong = "";
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			// the console's accompaniment at the new speed is played and mixed from now on
			String path = data.getStringExtra("path");
			// Both paths now point to the console output, so playback and the headset mix use it;
			// a missing file keeps the old paths.
			if (CacheUtils.fileExists(path)) accPath = accWavPath = path;
		} else if (requestCode == 2000 && resultCode == RESULT_OK) {
			// A later save publishes this returned file without mixing.
			doneAacPath = data.getStringExtra("path");
			consoleTake = true;
		} else if (resultCode == 3000) {
			LyricsSeconde lyrics = (LyricsSeconde) data
					.getSerializableExtra("lrc");
			if (lyrics != null) {
				showLyrics(lyrics);
			}
		}
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.topbackbar_back_iv).setOnClickListener(this);
		findViewById(R.id.record_sv).setOnClickListener(this);
		findViewById(R.id.record_lrc_tv).setOnClickListener(this);
	}

	/**
	 * Static, so it reaches the activity only through the field set in the constructor.
	 */
	public static class HeadsetPlugReceiver extends BroadcastReceiver {
		final RecordActivity activity;

		public HeadsetPlugReceiver(RecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current
				// state at once. State 0 means unplugged and 1 plugged; other values leave the
				// flag as it is but still save it to headsetPlug.
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						activity.audioManager.setWiredHeadsetOn(false);
						activity.headsetPlugged = false;
					} else if (intent.getIntExtra("state", 0) == 1) {
						activity.audioManager.setWiredHeadsetOn(true);
						activity.headsetPlugged = true;
					}
					PrefUtils.putBoolean("headsetPlug", activity.headsetPlugged);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
