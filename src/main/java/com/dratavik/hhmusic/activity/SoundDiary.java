/*
 * Builds a screen for recording a voice diary over an optional accompaniment track and submitting
 * it with a title, a cover image and the current weather. Setup reads the accompaniment extras,
 * binds PlayService and requests the weather; in category "2" it also fetches entries that become
 * ViewPager pages. The record button starts and stops an AudioRecorder alongside the music. On
 * stop, the WAV is either run through an encode thread or converted straight to AAC. A cover comes
 * from the camera or the album, goes through the crop activity and is uploaded. Submitting uploads
 * the AAC and then sends the addDiary request, whose reply opens the share screen. The shared
 * field uploadStep tells onUploaded which of the two uploads just finished, and
 * HHApplication.photoPath carries the image path from camera to crop to upload.
 */
package com.dratavik.hhmusic.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.adapter.SoundDiaryViewPagerAdapter;
import com.dratavik.hhmusic.bean.ShareSoundNoteBean;
import com.dratavik.hhmusic.bean.SoundDiaryModeBean;
import com.dratavik.hhmusic.bean.SoundNoteShareBean;
import com.dratavik.hhmusic.bean.WeatherInfoBean;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.AudioRecorder;
import com.dratavik.hhmusic.utils.FileUtils;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.FileUploadTask;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.UploadCallback;
import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.view.LoadingDialog;
import com.dratavik.hhmusic.view.SlideButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for its own buttons and for the rows of the photo chooser dialog.
 * It is also the UploadCallback for both the cover upload and the audio upload.
 */
public class SoundDiary extends BaseActivity implements View.OnClickListener, UploadCallback {

    // views
    private ImageView backgroundImage,
            backImage,            // 返回
            musicChooseImage,     // 音效
            gpsImage;             // gps
    ImageView addPhotoImage,      // 添加封面
            beforeImage,          // 之前诗句
            nextImage;            // 之后诗句

    private TextView dateText,    // 日期
            cityText,             // 城市
            weatherText,          // 天气
            bigWordText;          // 大字
    TextView timeText,            // 时间
            countDownText;        // 倒计时
    SeekBar seekBar;

    private RelativeLayout bottomLayout,             // 底部布局
            bottomButtonLayout,       // 按钮底部布局
            dialogLayout,             // 弹出框布局
            dialogWhiteLayout;        // 白色背景布局

    private View upperBackgroundView, // 20%透明背景
            addPhotoBackgroundView;   // 添加封面背景

    private Dialog photoChooserDialog;// 选择相册
    private ImageButton submitButton; //提交按钮
    private ImageButton recordButton; // 录音按钮
    ImageButton playButton;           // 播放、暂停按钮

    EditText titleEdit;                 // 标题

    private SlideButton bigWordSlideButton;   // 大字开关
    private SlideButton openSlideButton;      // 开放开关
    ViewPager viewPager;              // 切换标题

    private RequestManager requestManager;    // 接口管理器
    private HHApplication app;        // 应用程序
    private ArrayList pageViews;      // viewpager pageViews
    SoundDiaryViewPagerAdapter pagerAdapter;
    private List<SoundDiaryModeBean.DataEntity.ListEntity> diaryList;
    private AudioManager audioManager;
    PlayService playService;
    private AudioRecorder recorder;

    private Toast toast;              // toast
    int pendingState;
    // flags
    private boolean hasNavigationBar, // 是否带有导航栏
            recording,                // 是否正在录制
            touched = false;
    /**
     * headsetPlugged is seeded from AudioManager in initViews and then kept current by
     * HeadsetPlugReceiver. When a recording stops, it decides between encodeAudio and direct
     * conversion. autoPlay is cleared by onNewIntent and by the back key; while it is true, the
     * play button leaves the record button alone.
     */
    boolean headsetPlugged,   // 耳机插拔
            autoPlay = false,         // 是否是自动播放
            recordPressed = false,
            pendingPlay = false;

    WeatherInfoBean weatherInfo;                              // 天气信息
    LoadingDialog progressDialog;                             // 正在加载背景音乐
    /**
     * Taken from the server reply, but pages are built only from the entries actually returned, so
     * pageCount can be smaller.
     */
    private int total;                                        // 条目总数

    /**
     * Number of pages actually inflated; the next arrow wraps to page 0 when it would reach this
     * value.
     */
    private int pageCount;
    private String tempType, activeId,
            category,                                         // 模式
            accUrl, title,
            coverPath, accName;

    /**
     * All work files live under AppConfig.RECORD_PATH. AudioRecorder gets tempWavPath and
     * tempWav1Path, and direct conversion turns tempWav1Path into doneAacPath. submitDiary uploads
     * RECORD_PATH + "done.aac", the same file as doneAacPath. sourceTypeDefault is sent as the
     * source type with addDiary.
     */
    String musicPath,
            accId,
            coverUrl = "",
            tempWavPath = AppConfig.RECORD_PATH + "temp.wav",
            tempWav1Path = AppConfig.RECORD_PATH + "temp1.wav",
            doneWavPath = AppConfig.RECORD_PATH + "done.wav",
            doneAacPath = AppConfig.RECORD_PATH + "done.aac",
            acc001Path = AppConfig.RECORD_PATH + "acc001.wav",
            accWavsPath = AppConfig.RECORD_PATH + "accwavs001.wav",
            sourceTypeDefault = "1",    // 创作来源标识
            diaryId;
    // 用户id
    private String userId = PrefUtils.getString("userid", "-1");

    LoadingDialog loadingDialog;           // 加载框

    FileUploadTask uploader;                  // 上传
    private Thread loadThread;
    /**
     * Duration read from PlayService each time playMusic loads a track.
     */
    public int audioLength = 0;
    /**
     * Receives this activity and is also handed to each new AudioRecorder; this class posts PLAY
     * and RECORDING messages to it.
     */
    Handler handler = new DiaryHandler(this);

    TimerTask timerTask;
    Timer timer;
    int recordSeconds = 0;
    /**
     * Set to 1 before the cover upload and to 2 before the audio upload, so that onUploaded can
     * tell the two results apart.
     */
    int uploadStep;
    HeadsetPlugReceiver headsetReceiver;
    Boolean completed;
    ImageView addPhotoIcon;
    /**
     * Passed to bindService in initViews and to unbindService in onDestroy.
     */
    public ServiceConnection serviceConnection = new DiaryServiceConnection(this);
    /**
     * Stays "0" unless scene entries exist at submit time; then it takes the hid of the page
     * currently shown.
     */
    private String hid = "0";

    @Override
    public void initViews() {
        SoundNoteDetails.getInstance().releasePlayer();
        activeId = getIntent().getStringExtra("activeId");
        tempType = getIntent().getStringExtra("tempType");
        category = getIntent().getStringExtra("cate");
        accId = getIntent().getStringExtra("accId");
        accUrl = getIntent().getStringExtra("url");
        accName = getIntent().getStringExtra("name");
        // All three extras must be non-empty. Otherwise no accompaniment is loaded, musicPath
        // stays null and recording runs without music.
        if (!TextUtils.isEmpty(accId) && !TextUtils.isEmpty(accUrl) && !TextUtils.isEmpty(accName)) {
            Log.e("tag", "accid===" + accId + ",url===" + accUrl + ",name===" + accName);
            loadBackgroundMusic(accId, accName, accUrl);
        }

        // A missing activeId becomes "0", which is then sent with the mode request and with
        // addDiary.
        if (TextUtils.isEmpty(activeId)) activeId = "0";

        hasNavigationBar = hasNavigationBar(this);
        // The translucent status flag is set before setContentView, so the layout is drawn under
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_sound_diary);
        // 绑定服务，这里注意“PlayService”中的“P”是大写的
        Intent serviceIntent = new Intent(this, PlayService.class);
        // Binding is asynchronous, and BIND_AUTO_CREATE starts the service if it is not already
        // running.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        app = (HHApplication) getApplication();
        // 底部rl
        bottomLayout = (RelativeLayout) findViewById(R.id.sound_diary_bottom_rl);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.sound_diary_bottom_btn_rl);
        // With a navigation bar, both bottom layouts shrink by the bar's height so they sit above
        // it. For example, a 300 px layout with a 96 px bar becomes 204 px.
        if (hasNavigationBar) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)
                    bottomLayout.getLayoutParams();
            int newHeight = params1.height - getNavigationBarHeight(SoundDiary.this);
            params1.height = newHeight;
            bottomLayout.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)
                    bottomButtonLayout.getLayoutParams();
            int newHeight2 = params2.height - getNavigationBarHeight(SoundDiary.this);
            params2.height = newHeight2;
            bottomButtonLayout.setLayoutParams(params2);
        }
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_NoTitleBar, "别着急正处理呢...");

        // 背景
        backgroundImage = (ImageView) findViewById(R.id.sound_diary_bg);
        // 返回
        backImage = (ImageView) findViewById(R.id.sound_diary_back_iv);
        // 音效
        musicChooseImage = (ImageView) findViewById(R.id.sound_diary_music_choose_iv);
        // 日期
        dateText = (TextView) findViewById(R.id.sound_diary_date_tv);
        // 城市
        cityText = (TextView) findViewById(R.id.sound_diary_date_city_tv);
        // 天气
        weatherText = (TextView) findViewById(R.id.sound_diary_weather_tv);
        // seekbar
        seekBar = (SeekBar) findViewById(R.id.sound_diary_seekbar);
        // 时间
        timeText = (TextView) findViewById(R.id.sound_diary_time_tv);
        // 倒计时
        countDownText = (TextView) findViewById(R.id.sound_diary_time_cound_down_tv);
        // 录音、暂停按钮
        recordButton = (ImageButton) findViewById(R.id.sound_diary_record_imgbtn);
        // The record button starts out usable; play and submit are dimmed later by resetControls
        // until a recording exists.
        enableRecordButton();

        // 播放、暂停
        playButton = (ImageButton) findViewById(R.id.sound_diary_play_imgbtn);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 判断一开始是否有耳机插入
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setWiredHeadsetOn(true);
            headsetPlugged = true;
        } else {
            audioManager.setWiredHeadsetOn(false);
            headsetPlugged = false;
        }

        // 弹出框rl
        dialogLayout = (RelativeLayout) findViewById(R.id.sound_diary_dialog_rl);
        // 弹出框白色背景rl
        dialogWhiteLayout = (RelativeLayout) findViewById(R.id.sound_diary_dialog_white_rl);
        // 标题
        titleEdit = (EditText) findViewById(R.id.sound_diary_title_et);
        // 添加封面
        addPhotoImage = (ImageView) findViewById(R.id.sound_diary_add_photo_iv);
        // 提交按钮
        submitButton = (ImageButton) findViewById(R.id.sound_diary_submit_ib);

        // 20%透明背景
        upperBackgroundView = findViewById(R.id.sound_diary_bg_up);
        // 200 of 255 leaves the overlay about 78% opaque.
        upperBackgroundView.getBackground().setAlpha(200);// 0~255透明度值 ，0为完全透明，255为完全不透明
        // 添加封面背景
        addPhotoBackgroundView = findViewById(R.id.sound_diary_add_photo_bg);
        // 170 of 255 leaves the cover backdrop about 67% opaque.
        addPhotoBackgroundView.getBackground().setAlpha(170);
        // 添加封面icon
        addPhotoIcon = (ImageView) findViewById(R.id.sound_diary_add_phtot_icon);
        // gps
        gpsImage = (ImageView) findViewById(R.id.sound_diary_gps_iv);

        // 之前和之后
        beforeImage = (ImageView) findViewById(R.id.sound_diary_before_iv);
        nextImage = (ImageView) findViewById(R.id.sound_diary_next_iv);
        // viewpager
        viewPager = (ViewPager) findViewById(R.id.sound_diary_viewpager);
        pageViews = new ArrayList<>();

        // 大字开关
        bigWordSlideButton = (SlideButton) findViewById(R.id.sound_diary_bigword_slide_button);
        bigWordSlideButton.setImageResID(R.drawable.switch_background, R.drawable.slide_button_background);
        bigWordSlideButton.setOnButtonStateChangeListener(new BigWordStateListener(this));
        // The listener is attached before the initial state is set; both switches start in the on
        // state.
        bigWordSlideButton.setCurrentState(true);

        // 大字tv
        bigWordText = (TextView) findViewById(R.id.sound_diary_bigword_tv);
        // 开放开关
        openSlideButton = (SlideButton) findViewById(R.id.sound_diary_open_slide_button);
        openSlideButton.setImageResID(R.drawable.switch_background, R.drawable.slide_button_background);
        openSlideButton.setOnButtonStateChangeListener(new OpenStateListener(this));
        openSlideButton.setCurrentState(true);

        // 弹出框rl
        dialogLayout.setRotation(-5.0f);

        // Hides both time texts and dims play and submit, the same starting state onNewIntent
        // restores.
        resetControls();
    }

    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so the first registration delivers the current
     * headset state at once. The null guard keeps later onResume calls from registering a second
     * receiver.
     */
    private void registerHeadsetReceiver() {
        if (headsetReceiver != null) {
            return;   // registered on the first resume, until onDestroy
        }
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);   //如果 action为 Intent.ACTION_HEADSET_PLUG，则表示耳机插上或拔出
        registerReceiver(headsetReceiver, filter);
    }


    /**
     * Dims play and submit to alpha 50 and disables them. Only showIdleUi, after a recording
     * stops, brings them back.
     */
    private void resetControls() {
        timeText.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        playButton.setEnabled(false);
        playButton.setClickable(false);
        playButton.getBackground().setAlpha(50);
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
        submitButton.getBackground().setAlpha(50);
    }

    /**
     * Scene mode ("2") requests the entry list tagged "soundDiaryMode", whose reply arrives in
     * onResult. It shows the pager, the big-word switch and the GPS hint, and keeps the cover
     * picker locked until a submit without a cover unlocks it. The weather is requested in every
     * mode.
     */
    @Override
    public void initData() {
        requestManager = new RequestManager(this, this);
        // 情景模式下，slidebutton打开,tv开启,添加封面隐藏,gps
        if ("2".equals(category)) {
            // The two numeric arguments go to RequestManager as given; the reply is matched by the
            // "soundDiaryMode" tag.
            requestManager.getSoundDiaryMode(activeId, tempType, 0, 99, "soundDiaryMode");
            bigWordSlideButton.setVisibility(View.VISIBLE);
            bigWordText.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            nextImage.setVisibility(View.VISIBLE);
            addPhotoBackgroundView.setVisibility(View.VISIBLE);
            addPhotoIcon.setVisibility(View.INVISIBLE);
            // 初始不可点击
            addPhotoImage.setClickable(false);
            addPhotoImage.setEnabled(false);
            gpsImage.setVisibility(View.VISIBLE);
            // The GPS hint image is picked by whether a navigation bar is present, matching the
            // two screen layouts its drawables are named for.
            if (hasNavigationBar(SoundDiary.this)) {
                gpsImage.setBackgroundResource(R.drawable.sound_diary_gps_1000);
            } else {
                gpsImage.setBackgroundResource(R.drawable.sound_diary_gps_1280);
            }
        }
        requestManager.getWeatherInfo("weatherInfo");
    }

    @Override
    public void initExtra() {}

    /**
     * Every button routes to onClick. The title watcher and the page listener each receive this
     * activity.
     */
    @Override
    public void bindListeners() {
        backImage.setOnClickListener(this);
        musicChooseImage.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        addPhotoImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        beforeImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        gpsImage.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        viewPager.setOnPageChangeListener(new SoundDiaryPageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These three ids belong to the dialog view built in showPhotoChooser, which registers
            // this activity as their listener.
            case R.id.choose_camera_rl: // 打开照相机
                openCamera();
                break;
            case R.id.choose_album_rl:  // 打开相册
                openAlbum();
                break;
            case R.id.choose_cancel_rl: // 退出
                photoChooserDialog.dismiss();
                break;
            case R.id.sound_diary_back_iv:  // 返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.sound_diary_music_choose_iv:  // 音效
                // Changing music is refused during a recording. Otherwise playback stops, the
                // timer stops and the play button is reset before SoundEffectActivity opens.
                // onNewIntent reads the same three accompaniment extras when a new intent is
                // delivered.
                if (recording) {
                    showToast("录音中，请勿选择其他背景音乐。");
                    break;
                }
                // 停止播放，界面态清空
                playService.stop();
                updatePlayState();
                stopTimer();
                playButton.setBackgroundResource(R.drawable.sound_note_play_btn);
                Intent intent = new Intent(this, SoundEffectActivity.class);
                intent.putExtra("isFromSoundDiary", "isFromSoundDiary");
                startActivity(intent);
                break;
            case R.id.sound_diary_record_imgbtn: // 录音按钮
                // Stopping a recording: with a headset and an accompaniment id, the WAV goes to
                // encodeAudio. Otherwise tempWav1Path is converted straight into doneAacPath.
                if (recording) {
                    recordPressed = true;
                    // 停止录制
                    stopRecording();
                    updatePlayState();
                    if (headsetPlugged && !TextUtils.isEmpty(accId)) {
                        // 停止录制后进行编码
                        encodeAudio();
                    } else {
                        // 直接转
                        convertWavToAac(tempWav1Path, doneAacPath);
                    }

                } else {
                    // Starting a recording: the seek bar listener is removed before progress is
                    // reset to 0, so the reset reaches no listener. startRecording also calls
                    // playMusic, which stops the service before loading again.
                    recordPressed = false;
                    clearState();
                    // 播放音乐
                    if (!TextUtils.isEmpty(musicPath))
                        playMusic(musicPath);
                    // remove listener,防止会话重复
                    seekBar.setOnSeekBarChangeListener(null);
                    seekBar.setProgress(0);
                    // 开始录制
                    startRecording();
                }
                break;
            case R.id.sound_diary_play_imgbtn:  // 播放、暂停按钮
                // Play is ignored while recording. If music is playing, it pauses and re-enables
                // record unless autoPlay is set. Otherwise it disables record (unless autoPlay)
                // and posts PLAY to the handler.
                if (recording) break;
                if (playService.isPlaying()) {
                    playButton.setBackgroundResource(R.drawable.sound_note_play_btn);
                    pausePlayback();
                    if (!autoPlay) enableRecordButton();
                    updatePlayState();
                    break;
                }
                clearState();
                if (!autoPlay)  disableRecordButton();
                // 开始播放
                handler.sendEmptyMessage(DiaryHandler.PLAY);
                break;
            case R.id.sound_diary_submit_ib:    // 提交按钮
                title = titleEdit.getText().toString().trim();
                // countChars weighs each non-ASCII char as 2, so the 20 limit allows 10 Chinese
                // characters or 20 ASCII ones. For example, "雨天ab" counts 2+2+1+1 = 6.
                if (TextUtils.isEmpty(title) || countChars(title) > 20) {
                    showError("请输入10个字以内的标题");
                    break;
                }
                // coverUrl is filled only by a finished cover upload. In scene mode, a submit
                // without a cover hides the pager and arrows, unlocks the cover picker and turns
                // the big-word switch off.
                if (coverUrl.length() <= 0) {
                    showError("请上传一张图片封面");
                    if ("2".equals(category)) {
                        viewPager.setVisibility(View.GONE);
                        beforeImage.setVisibility(View.GONE);
                        nextImage.setVisibility(View.GONE);
                        addPhotoIcon.setVisibility(View.VISIBLE);
                        addPhotoImage.setClickable(true);
                        addPhotoImage.setEnabled(true);
                        bigWordSlideButton.setCurrentState(false);
                    }
                    break;
                }

                // Pages are built in diaryList order, so the pager index picks the matching
                // entry's hid.
                if (diaryList != null && diaryList.size() > 0) {
                    // 当前页对应的hid
                    int current = viewPager.getCurrentItem();
                    hid = diaryList.get(current).getHid();
                }
                submitDiary();
                break;
            case R.id.sound_diary_add_photo_iv: // 添加封面
                showPhotoChooser();
                break;
            case R.id.sound_diary_before_iv:    // 之前诗句
                int current = viewPager.getCurrentItem();
                // Goes back one page: from 3 to 2, and from 1 to 0. From page 0 the value becomes
                // -1, which ViewPager clamps to 0.
                current = (current - 1) != 0 ? current - 1 : 0;
                viewPager.setCurrentItem(current);
                break;
            case R.id.sound_diary_next_iv:      // 之后诗句
                current = viewPager.getCurrentItem();
                // Advances with wrap-around: with pageCount 5, page 4 would become 5, which equals
                // pageCount, so it goes to 0.
                current = (current + 1) != pageCount ? current + 1 : 0;
                viewPager.setCurrentItem(current);
                break;
            case R.id.sound_diary_gps_iv:       // gps
                // 隐藏gps图片
                gpsImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Pairs with disableRecordButton: full opacity (255) means usable, 50 means dimmed.
     */
    final void enableRecordButton() {
        recordButton.setClickable(true);
        recordButton.setEnabled(true);
        recordButton.getBackground().setAlpha(255);
    }

    private void disableRecordButton() {
        recordButton.setClickable(false);
        recordButton.setEnabled(false);
        recordButton.getBackground().setAlpha(50);
    }

    final void updatePlayState() {
    }

    private void clearState() {
    }

    /**
     * Replies are dispatched by the tag string given when each request was made.
     */
    @Override
    public void onResult(String type, Object model) {
        if ("weatherInfo".equals(type)) {// 获取天气信息数据
            weatherInfo = (WeatherInfoBean) model;
            showWeather(weatherInfo);
        } else if ("addDiary".equals(type)) {// 添加日记
            // After a diary is added, this closes TimerShaftActivity, copies the reply into a
            // ShareSoundNoteBean and opens the share screen with hid and activeId. It then hides
            // loading and finishes this screen.
            SoundNoteShareBean diaryModel = (SoundNoteShareBean) model;
            AppManager.getInstance().finishActivityByName("TimerShaftActivity");
            // 这里将类型进行转换
            ShareSoundNoteBean shareSoundNoteBean = new ShareSoundNoteBean();
            shareSoundNoteBean.setTitle(diaryModel.getTitle());
            shareSoundNoteBean.setImg_url(diaryModel.getCoverUrl());
            shareSoundNoteBean.setLink_url(diaryModel.getShareUrl());
            shareSoundNoteBean.setSong_url(diaryModel.getDiaryUrl());
            shareSoundNoteBean.setShareBrief(diaryModel.getShareBrief());
            Intent intent = new Intent(this, ShareSoundNoteActivity.class);
            intent.putExtra("hid", diaryModel.getHid());
            intent.putExtra("soundNoteBean", shareSoundNoteBean);
            if(!TextUtils.isEmpty(activeId))intent.putExtra("activeId", activeId);
            startActivity(intent);
            hideLoading();
            AppManager.getInstance().finishActivity(this);
        } else if ("soundDiaryMode".equals(type)) {// 情景模式
            final SoundDiaryModeBean diaryModeBean = (SoundDiaryModeBean) model;
            // The server's total may count more entries than the page holds: a page per entry held.
            total = diaryModeBean.getData().getTotal();
            diaryList = diaryModeBean.getData().getList();
            getLayoutInflater();
            LayoutInflater inflaterLi = LayoutInflater.from(this);
            // 添加对应数据
            for (int j = 0; j < diaryList.size(); j++) {
                View linearLayout = inflaterLi.inflate(R.layout.sound_diary_viewpager_item, null);
                TextView textView = (TextView) linearLayout.findViewById(R.id.sound_diary_show_data_tv);
                textView.setText(diaryModeBean.getData().getList().get(j).getTitle() +
                        "\n" + diaryModeBean.getData().getList().get(j).getContent());
                pageViews.add(linearLayout);
            }
            pagerAdapter = new SoundDiaryViewPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            // Set from the pages actually built, which the next arrow uses for wrap-around.
            pageCount = pageViews.size();
        }
    }

    /**
     * A null weather reply leaves the date, city and weather texts unchanged.
     */
    private void showWeather(WeatherInfoBean weatherInfo) {
        if (weatherInfo != null) {
            dateText.setText(weatherInfo.getDate());
            cityText.setText(weatherInfo.getCity());
            weatherText.setText(weatherInfo.getWeather());
        }
    }

    /**
     * The local name is accId followed by "mp3" with no dot, so accId "12" gives ACC_PATH +
     * "12mp3". musicPath is set at once, even before a download finishes. A cached file shows
     * loading and starts the decode thread; a missing one is downloaded first.
     */
    public void loadBackgroundMusic(String accId, String accName, String accUrl) {
        musicPath = AppConfig.ACC_PATH + accId + "mp3";
        Log.v("tag", "accname:" + accName);
        // 判断伴奏文件是否存在，不存在进行下载
        if (!FileUtils.fileExists(AppConfig.ACC_PATH + accId + "mp3")) {
            downloadFile(encodeUrl(accUrl), new File(AppConfig.ACC_PATH), accId + "mp3");
        } else {
            Log.v("tag", "Exists acc:" + accName);
            showLoading();
            startNextTask();
        }
    }

    public String encodeUrl(String strUrl) {
        // Returns an empty string if encoding throws.
        String accEncoded = "";
        try {
            accEncoded = URLEncoder.encode(strUrl, "utf-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("%3A", ":")
                    .replaceAll("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return accEncoded;
    }

    protected void downloadFile(final String url, final File file, final String fileName) {
        // Only names ending in "mp3" get the progress dialog; the download itself runs on its own
        // thread, kept in loadThread.
        if (fileName.endsWith("mp3")) {
            progressDialog = new LoadingDialog(this, R.style.MyDialog);
            progressDialog.showWithText("正在加载背景音乐");
        }
        loadThread = new Thread(new DiaryDownloadRunnable(this, url, file, fileName));
        loadThread.start();
    }

    public void startNextTask() {
        // Runs DiaryDecodeRunnable off the UI thread for a cached accompaniment.
        new Thread(new DiaryDecodeRunnable(this)).start();
    }

    public void renameFile(String oldPath, String newPath) {
        File f = new File(oldPath);
        File n = new File(newPath);
        // File.renameTo signals failure only through its boolean, which this method does not
        // return.
        f.renameTo(n);
    }

    public void pausePlayback() {
        // The timer is stopped first so its per-second task stops while paused. A null service is
        // skipped.
        stopTimer();
        if (playService != null)
            playService.pause();
    }

    public void stopPlayback() {
        stopTimer();
        if (playService != null)
            playService.stop();
    }

    public void stopRecording() {
        // Does nothing when not recording. Otherwise it switches the UI to idle, stops the music
        // and the timer, stops the recorder and clears the flag, in that order.
        if (recording) {
            showIdleUi();
            stopPlayback();
            recorder.stop();
            recording = false;
        }
    }

    public void startRecording() {
        // Every start resets the "creationChange" preference to false.
        PrefUtils.putBoolean("creationChange", false);
        // A fresh AudioRecorder is made per recording, given both temp paths and the handler. It
        // is prepared before it is started.
        if (!recording) {
            showRecordingUi();
            recorder = new AudioRecorder(tempWavPath, tempWav1Path, handler);
            recorder.prepare();
            recorder.start();
            recording = true;
        }
        // The counter resets and RECORDING is posted on every call, even when a recording was
        // already running.
        recordSeconds = 0;
        handler.sendEmptyMessage(DiaryHandler.RECORDING);
        // Errors from loading or starting the accompaniment are caught here and shown, so the
        // recording keeps going without music.
        try {
            if (!TextUtils.isEmpty(musicPath))
                playMusic(musicPath);
        } catch (Exception e) {
            e.printStackTrace();
            showError("播放伴奏文件失败");
        }
    }

    public void playMusic(String musicPath) {
        // The service is stopped before the new source is set. The completion listener is
        // reinstalled on the underlying MediaPlayer each time, and the duration is read after
        // loading but before play.
        playService.stop();
        playService.setDataSource(musicPath);
        playService.setAutoPlay(true);
        playService.getMediaPlayer().setOnCompletionListener(new DiaryCompletionListener(this));
        audioLength = playService.getDuration();
        Log.e("tag", "audioTotalLength = " + audioLength);
        playService.play();
    }

    /**
     * Recording state: the stop icon is shown and play and submit are dimmed so they cannot be
     * used mid-recording.
     */
    public void showRecordingUi() {
        timeText.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        recordButton.setBackgroundResource(R.drawable.sound_note_stop_imgbtn);
        playButton.setEnabled(false);
        playButton.setClickable(false);
        playButton.getBackground().setAlpha(50);
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
        submitButton.getBackground().setAlpha(50);
    }

    /**
     * Idle state after a recording: play and submit become usable at full opacity, which is how
     * submit is first unlocked.
     */
    public void showIdleUi() {
        recordButton.setBackgroundResource(R.drawable.sound_note_record_imgbtn);
        playButton.setClickable(true);
        playButton.setEnabled(true);
        submitButton.setClickable(true);
        submitButton.setEnabled(true);
        // 设置背景透明度
        playButton.getBackground().setAlpha(255);
        submitButton.getBackground().setAlpha(255);
        recordButton.setBackgroundResource(R.drawable.sound_note_record_imgbtn);
        playButton.setBackgroundResource(R.drawable.sound_note_play_btn);
    }

    public void encodeAudio() {
        // The dialog is shown on the UI thread before the encode thread starts.
        loadingDialog.show();
        new Thread(new DiaryEncodeRunnable(this)).start();
    }

    public void convertWavToAac(String wavFilePath, String aacoutFile) {
        Log.v("tag", "wavFilePath" + wavFilePath + "\naacoutFile:" + aacoutFile);
        File wavOrgFile = new File(wavFilePath);
        // Conversion runs only when the source WAV exists; otherwise a toast is shown and no
        // dialog appears.
        if (wavOrgFile.exists()) {
            // 显示encode的dialog
            loadingDialog.show();
            new DiaryConvertThread(this, wavFilePath, aacoutFile).start();
        } else {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

    public void startTimer() {
        // Uses a daemon timer that runs the task at once and then every 1000 ms. A new Timer is
        // made on each call.
        timer = new Timer(true);
        timerTask = new DiaryTimerTask(this);
        timer.schedule(timerTask, 0, 1000);
    }

    public void stopTimer() {
        // Cancels and nulls both the timer and the task, so repeated calls are harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first, then the recording and playback are stopped, and the
        // service is unbound last.
        unregisterHeadsetReceiver();
        stopRecording();
        stopPlayback();
        unbindService(serviceConnection);
        Log.e("tag", "onDestroy");

    }

    private void unregisterHeadsetReceiver() {
        // Undoes the single registration made by registerHeadsetReceiver.
        unregisterReceiver(headsetReceiver);
    }

    /**
     * 耳机插入的广播接收器，不断进行监听
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("state")) {
                    // 如果拔出
                    if (intent.getIntExtra("state", 0) == 0) {
                        audioManager.setWiredHeadsetOn(false);
                        headsetPlugged = false;
                    }
                    // 如果插入
                    else if (intent.getIntExtra("state", 0) == 1) {
                        audioManager.setWiredHeadsetOn(true);
                        headsetPlugged = true;
                    }
                    PrefUtils.putBoolean("headsetPlug", headsetPlugged);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHeadsetReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new extras. The seek bar listener is
        // detached before the progress reset, autoPlay is cleared and the controls go back to
        // their initial state. activeId and category are not re-read.
        setIntent(intent);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(0);
        // 停止自动播放
        autoPlay = false;
        resetControls();
        enableRecordButton();
        accId = intent.getStringExtra("accId");
        accUrl = intent.getStringExtra("url");
        accName = intent.getStringExtra("name");
        if (!TextUtils.isEmpty(accId) && !TextUtils.isEmpty(accUrl) && !TextUtils.isEmpty(accName)) {
            Log.e("tag", "accid===" + accId + ",url===" + accUrl + ",name===" + accName);
            loadBackgroundMusic(accId, accName, accUrl);
        }
    }

    /**
     * 统计字母和汉字总长度
     *
     * @param s 要统计的内容
     * @return 加权后的总长度
     */

    public static int countChars(String s) {
        // Each char counts 1 and each non-ASCII char adds 1 more; null gives 0. For example,
        // "Hi你好" counts 1+1+2+2 = 6.
        int length = 0;
        if (s != null) {
            char[] c = s.toCharArray();
            for (int i = 0; i < c.length; i++) {
                length++;
                if (!isAsciiChar(c[i])) {
                    length++;
                }
            }
        }
        return length;
    }

    public static boolean isAsciiChar(char c) {
        // char is unsigned, so c/128 is 0 only for values 0 to 127. For example, 'A' (65) gives 0
        // and is ASCII, while '你' (20320) gives 158 and is not.
        return ((c / 128) == 0);
    }

    public void showToast(String text) {
        // Reuses one centered Toast, so a new message replaces the text on screen instead of
        // queueing behind it.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    private void showPhotoChooser() {
        // Builds a new dialog on every call and stores it in photoChooserDialog, which the cancel
        // row and onActivityResult dismiss. It sits at the bottom, full width, at 85% alpha.
        View view = View.inflate(SoundDiary.this, R.layout.activity_choose_camera_album, null);
        view.findViewById(R.id.choose_camera_rl).setOnClickListener(this); // 打开相机
        view.findViewById(R.id.choose_album_rl).setOnClickListener(this);  // 相册
        view.findViewById(R.id.choose_cancel_rl).setOnClickListener(this); // 取消
        photoChooserDialog = new Dialog(this, R.style.Dialog);
        photoChooserDialog.setContentView(view);
        photoChooserDialog.setCanceledOnTouchOutside(true);
        Window window = photoChooserDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.85f;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        photoChooserDialog.show();
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// action is capture
        // 判断是否有内存卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The timestamped path goes into the static HHApplication.photoPath, where
            // onActivityResult reads it under request code 1.
            HHApplication.photoPath = AppConfig.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(HHApplication.photoPath)));
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(SoundDiary.this, "请检查内存卡", 1500).show();
        }
    }

    /**
     * 打开相册
     */
    public void openAlbum() {

        // Asks any image picker for content; the result comes back under request code 0.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("image/*");//相片类型

        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 0 for the album, 1 for the camera and 2 for the crop.
        switch (resultCode) {
            // Only RESULT_OK is handled; a cancel leaves everything, including the chooser dialog,
            // as it was.
            case RESULT_CANCELED:
                break;
            case RESULT_OK:
                photoChooserDialog.dismiss();
                switch (requestCode) {
                    case 0:
                        if (data != null) {
                            // Resolves the picked URI to a file path through the MediaStore DATA
                            // column. Without that column or a first row the path stays null and
                            // an error is shown; otherwise the image goes to crop with code 2.
                            Uri originalUri = data.getData();
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                            if (cursor != null) {
                                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                // 最后根据索引值获取图片路径; without that column or a row there is none
                                coverPath = column_index < 0 || !cursor.moveToFirst() ? null
                                        : cursor.getString(column_index);
                                if (coverPath != null) {
                                    cropPhoto(Uri.fromFile(new File(coverPath)), 2);
                                } else {
                                    showError("未获取到图片");
                                }
                            } else {
                                showError("未获取到图片");
                            }
                        } else {
                            showError("未获取到图片");
                        }
                        break;
                    case 1:
                        // The camera wrote to the path chosen in openCamera; cropPhoto then points
                        // photoPath at a new output file.
                        if (HHApplication.photoPath != null) {
                            if (FileUtils.fileExists(HHApplication.photoPath)) {
                                cropPhoto(Uri.fromFile(new File(HHApplication.photoPath)), 2);
                            }
                        }
                        break;
                    case 2:
                        if (HHApplication.photoPath != null && data != null) {
                            if (FileUtils.fileExists(HHApplication.photoPath)) {
                                // Shows the cropped file as the cover and as a blurred
                                // screen-sized background with radius 8.
                                ImageLoader.getInstance(getApplicationContext())
                                        .displayImage(addPhotoImage, "file://" + HHApplication.photoPath);
                                ImageLoader.getInstance(getApplicationContext())
                                        .displayBlurImage(backgroundImage, "file://" +
                                                        HHApplication.photoPath, app.screenWidth + "",
                                                app.screenHeight + "", 8f);

                                addPhotoIcon.setVisibility(View.INVISIBLE);
                                Log.e("tag", "fileName=path==file://" + HHApplication.photoPath);
                                Log.e("tag", "width=" + app.screenWidth + ",height=" + app.screenHeight);
                            }
                        }
                        File file = new File(HHApplication.photoPath);
                        showLoading();
                        // uploadStep is set to 1 before the upload, so onUploaded stores the
                        // returned name as coverUrl.
                        uploadStep = 1;
                        // 上传
                        new FileUploadTask(file, "diaryCover", this).start();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void cropPhoto(Uri uri, int code) {
        // Each crop gets a fresh timestamped output path. The stored width and height (300 by
        // default) serve as both the aspect ratio and the output size, for example a 300x300
        // square.
        HHApplication.photoPath = AppConfig.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
        int w = PrefUtils.getInt("pictureWidth", 300);
        int h = PrefUtils.getInt("pictureHeight", 300);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", w);
        intent.putExtra("aspectY", h);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", Uri.fromFile(new File(HHApplication.photoPath)));
        intent.putExtra("noFaceDetection", true); // no face detection
        // With return-data false, the cropped image arrives only through the output file, not in
        // the result Intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, code);
    }


    @Override
    public void onProgress(long write, long total) {
    }

    @Override
    public void onError(String error) {
        // Used by both uploads; the error is shown and the loading dialog closed.
        showError(error);
        hideLoading();
    }

    @Override
    public void onUploaded(String fileName) {
        // Step 1 keeps the returned name as the cover URL. Step 2 sends addDiary with that cover,
        // the returned audio name, the weather and city, and accId defaulting to "0".
        hideLoading();
        if (uploadStep == 1) {
            coverUrl = fileName;
        } else if (uploadStep == 2) {
            accId=TextUtils.isEmpty(accId)?"0":accId;
            // Without a weather reply the diary goes without weather and city.
            requestManager.addDiary(title, coverUrl, fileName,
                    weatherInfo == null ? "" : weatherInfo.getWeather(), weatherInfo == null ? "" : weatherInfo.getCity(),
                    accId, sourceTypeDefault, activeId, hid, "addDiary");
        }
    }

    @Override
    public void onUploadStart() {

    }

    @Override
    public void onFinish() {

    }

    public void submitDiary() {
        // The dialog may already be open from conversion, so it is shown only if needed.
        // uploadStep 2 makes onUploaded follow with addDiary.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        uploadStep = 2;
        uploader = new FileUploadTask(AppConfig.RECORD_PATH + "done.aac", "diary", this);
        uploader.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        // Back while autoPlay is on only leaves that mode and re-enables record; otherwise it
        // finishes the screen. Back returns false, and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (autoPlay) {
                autoPlay = false;
                enableRecordButton();
            } else {
                AppManager.getInstance().finishActivity(this);
            }
        } else {
            used = super.onKeyDown(keyCode, event);
        }
        return used;

    }

    public void mergeFiles(List<String> fileList, String targetFile) {
        // Concatenates the files in list order into targetFile. Every file after the first skips
        // its first six bytes, so three 100-byte files give 100+94+94 = 288 bytes. Any exception
        // ends the merge silently.
        try {
            File file = new File(targetFile);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            RandomAccessFile inputFile = null;
            for (int i = 0; i < fileList.size(); i++) {
                inputFile = new RandomAccessFile(fileList.get(i), "r");
                if (i != 0)
                    inputFile.seek(6);
                byte[] buf = new byte[1024 * 8];
                int size;
                while ((size = inputFile.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, size);
                }
            }
            inputFile.close();
            fileOutputStream.close();
        } catch (Exception e) {
        }
    }

}
