/*
 * Lets the user rework an audio file in one of two modes, picked by the intent extra "type": "1"
 * changes the speed of an accompaniment, "2" changes the accompaniment and vocal volumes of a
 * work. The play button runs that mode's processing on a new thread while a loading dialog shows,
 * using SoundConsoleProcessRunnable, SoundConsoleMixRunnable or SoundConsoleConvertThread.
 * Playback goes through the bound PlayService, with a one-second progress timer. The done button
 * hands the resulting path back to the caller. The path fields are the files these helpers and the
 * done button share.
 */
package com.dratavik.hhmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.adapter.ConsoleAdapter;
import com.dratavik.hhmusic.bean.ConsoleBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.view.LoadingDialog;
import com.dratavik.hhmusic.view.VerticalSeekBar;
import com.dratavik.hhmusic.view.VerticalSeekBarListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 声音处理Activity
 * 
 */
public class SoundConsoleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        VerticalSeekBarListener {
    /**
     * The bound playback service; releaseResources pauses it only when it is non-null.
     */
    PlayService playService;

    // 处理完成后生成的文件路径
    String accPathAfter = AppConfig.audioDir + "accPathAfter.wav";

    // 音频处理后的文件路径
    String recordPathAfter = AppConfig.audioDir + "recordPathAfter.wav";

    /**
     * The file that is played unchanged when the speed bar sits in the middle band;
     * processTuneSpeed then points accPathAfter at it.
     */
    String acc001Path = AppConfig.audioDir + "acc001.wav";

    // 处理后产生的临时文件
    String tempPath = AppConfig.audioDir + "temp.wav";

    // 处理后产生的临时文件1
    String tempPath1 = AppConfig.audioDir + "temp1.wav";

    String donePath = AppConfig.audioDir + "done.wav";

    // 转换成aac后生成的文件
    String doneAacPath = AppConfig.audioDir + "done.aac";

    /**
     * Read once in initFromIntent. Any value other than "1" or "2" leaves every bar enabled, makes
     * the play button process nothing and makes done return no path.
     */
    String type; // =1 表示处理伴奏 =2 表示处理作品
    private List<ConsoleBean> consoleBeans;
    private ConsoleAdapter adapter;
    private GridView consoleGridView;
    /**
     * All four bars report to this activity. Mode 1 disables the accompaniment and vocal bars;
     * mode 2 disables the tone and speed bars.
     */
    VerticalSeekBar accSeekBar, voiceSeekBar, toneSeekBar, speedSeekBar;
    String sourcePath; // 文件最初的路径
    String sourceVoicePath; // 作品最初的路径
    SeekBar seekBar;
    /**
     * Created together in startProgressTimer and cleared together in stopProgressTimer.
     */
    Timer timer; // 定时器
    TimerTask timerTask; // 定时器要执行的任务
    TextView playTextView;
    Boolean playStateFlag;
    TextView timeTextView; // 播放时间

    /**
     * Shown by processAudio, processSpeed and convertFile before their work starts.
     */
    LoadingDialog loadingDialog;

    /**
     * Flipped on every press of the play button, so the first press starts processing and playback
     * and the next press pauses.
     */
    boolean playing = false; // 是否在播放音频

    @Override
    public void initViews() {
        // The layout is set first so the lookups below can resolve.
        setContentView(R.layout.activity_sound_console);
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Black_NoTitleBar, "\u6b63\u5728\u52aa\u529b\u5904\u7406...");

        Intent serviceIntent = new Intent(this, PlayService.class);
        // BIND_AUTO_CREATE creates PlayService if it is not already running; onDestroy unbinds
        // with the same connection object.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        consoleGridView = (GridView) findViewById(R.id.console_gridview);
        playTextView = (TextView) findViewById(R.id.console_play_tv);
        playTextView.setOnClickListener(this);
        accSeekBar = (VerticalSeekBar) findViewById(android.R.attr.theme);
        voiceSeekBar = (VerticalSeekBar) findViewById(android.R.attr.label);
        toneSeekBar = (VerticalSeekBar) findViewById(android.R.attr.icon);
        speedSeekBar = (VerticalSeekBar) findViewById(android.R.attr.name);
        seekBar = (SeekBar) findViewById(android.R.attr.manageSpaceActivity);
        timeTextView = (TextView) findViewById(R.id.console_bottom_time_tv);
        // Runs after the lookups because it needs consoleGridView.
        initConsoles();

    }

    /**
     * Created along with the activity and given it; processTuneSpeed sends it message 1004.
     */
    Handler handler = new SoundConsoleHandler(this);

    private void initConsoles() {
        // The adapter is built only once: six presets in fixed order, with the first marked
        // selected. Later calls only refresh the grid.
        if (adapter == null) {
            consoleBeans = new ArrayList<ConsoleBean>();
            consoleBeans.add(new ConsoleBean(getResources().getString(R.string.console_original), getResources()
                    .getDrawable(R.drawable.console_original)));
            consoleBeans.add(new ConsoleBean(getResources().getString(R.string.console_bathroom), getResources()
                    .getDrawable(R.drawable.console_bathroom)));
            consoleBeans.add(new ConsoleBean(getResources().getString(R.string.console_recording_room), getResources()
                    .getDrawable(R.drawable.console_recording_room)));
            consoleBeans.add(new ConsoleBean(getResources().getString(R.string.console_empty_house), getResources()
                    .getDrawable(R.drawable.console_empty_house)));
            consoleBeans.add(new ConsoleBean(getResources().getString(R.string.console_bedroom), getResources()
                    .getDrawable(R.drawable.console_bedroom)));
            consoleBeans.add(new ConsoleBean(getResources().getString(R.string.console_corridor), getResources()
                    .getDrawable(R.drawable.console_corridor)));
            consoleBeans.get(0).setSelected(true);
            adapter = new ConsoleAdapter(this, consoleBeans);
            consoleGridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * accVolume is the accompaniment volume factor and voiceVolume the vocal volume factor, both
     * taken from processWorkVoice.
     */
    public void processAudio(float accVolume, float voiceVolume) {
        // The dialog is shown on the calling thread before the worker starts, so it stays up while
        // the volumes are applied.
        loadingDialog.show();
        new Thread(new SoundConsoleProcessRunnable(this, accVolume, voiceVolume)).start();

    }

    public void processSpeed(String speed) {
        loadingDialog.show();
        // The ratio string from processTuneSpeed goes to SoundConsoleMixRunnable on its own
        // thread.
        new Thread(new SoundConsoleMixRunnable(this, speed)).start();
    }

    /**
     * 播放指定的文件
     * 
     * @param path
     */
    public void playFile(String path) {

        // Source, completion listener and start run in this order, and the progress timer is
        // restarted afterwards.
        playService.setDataSource(path);
        playService.getPlayer().setOnCompletionListener(new SoundConsoleCompletionListener(this));

        playService.start();
        // 开启timer
        startProgressTimer();
    }

    @Override
    public void initFromIntent() {
        type = getIntent().getStringExtra("type");
        // Both modes take the file from "pathbefore". Only mode 2 wires grid clicks, so effect
        // presets can be picked only there. Expects initViews to have run, since it uses the bars
        // and the grid.
        if ("1".equals(type)) {
            // 处理伴奏
            sourcePath = getIntent().getStringExtra("pathbefore");
            accSeekBar.setEnabled(false);
            voiceSeekBar.setEnabled(false);
        } else if ("2".equals(type)) {
            // 处理作品
            consoleGridView.setOnItemClickListener(this);
            toneSeekBar.setEnabled(false);
            speedSeekBar.setEnabled(false);
            sourceVoicePath = getIntent().getStringExtra("pathbefore");

        }
    }

    @Override
    public void bindListeners() {
        // The play button got its listener in initViews; here the done button and all four bars
        // get this activity.
        findViewById(R.id.console_done_tv).setOnClickListener(this);
        accSeekBar.setOnSeekBarChangeListener(this);
        voiceSeekBar.setOnSeekBarChangeListener(this);
        toneSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public void afterInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.console_play_tv) {

            // The flag flips before the check, so true means this press started processing and
            // playback.
            playing = !playing;
            if (playing) {

                if ("1".equals(type)) {
                    // 处理伴奏
                    Log.v("tag", "\u5904\u7406\u4f34\u594f\u5e76\u4e14\u64ad\u653e");
                    processTuneSpeed();
                } else if ("2".equals(type)) {
                    Log.v("tag", "\u5904\u7406\u4f5c\u54c1\u5e76\u4e14\u64ad\u653e");
                    // 处理作品
                    processWorkVoice();
                }
                // With a type other than "1" or "2" nothing is processed, yet the button still
                // shows as selected.
                playTextView.setSelected(playing);

            } else {
                Log.v("tag", "\u6682\u505c\u64ad\u653e");
                // Pausing leaves the progress timer running; startProgressTimer stops it before
                // starting a new one.
                playService.pause();
                playTextView.setSelected(playing);
            }

        } else if (v.getId() == R.id.console_done_tv) {

            // The done button returns the launching intent with the processed file in "path": in
            // mode 1 the accompaniment (acc001Path when the speed stays), in mode 2 the new mix.
            Intent intent = getIntent();
            if ("1".equals(type)) {
                intent.putExtra("path", accPathAfter);
            } else if ("2".equals(type)) {
                intent.putExtra("path", doneAacPath);
            }
            setResult(RESULT_OK, intent);

            // setResult must come before finishing, because the result is delivered when the
            // activity finishes.
            AppManager.getInstance().finishTopActivity();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the timer and pauses playback before unbinding, while playService can still be
        // reached.
        releaseResources();
        unbindService(serviceConnection);
    }

    @Override
    public void onSeekChanged(VerticalSeekBar seekBar) {
        Log.v("tag", "progress:" + seekBar.getProgress());
    }

    @Override
    public void onSeekStart(VerticalSeekBar seekBar) {
    }

    /**
     * The same instance is passed to bindService in initViews and to unbindService in onDestroy.
     */
    public ServiceConnection serviceConnection = new SoundConsoleServiceConnection(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (consoleBeans != null) {
            // Only records the chosen preset position in the adapter and redraws the grid; nothing
            // here processes audio.
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }

    public void convertFile(String sourcePath, String donePath) {
        // A missing source shows a short toast (length 0 is Toast.LENGTH_SHORT) and starts no
        // dialog or thread. In mode 2 without the headset flag, this converts tempPath1 into
        // doneAacPath.
        if (new File(sourcePath).exists()) {
            loadingDialog.show();
            new SoundConsoleConvertThread(this, sourcePath, donePath).start();
        } else {
            Toast.makeText(this, "\u6587\u4ef6\u4e0d\u5b58\u5728", 0).show();
        }
    }

    public void releaseResources() {
        // Stops the timer first, then pauses only when playService is set.
        stopProgressTimer();

        if (playService != null) {
            playService.pause();
        }
    }

    /**
     * Tone is read but only logged. Speed progress maps to a ratio: 80 gives "2", 60 gives "1.5",
     * 30 gives "0.8" and 10 gives "0.5". 45 to 55 play acc001 as it is; exactly 25 keeps "1".
     */
    public void processTuneSpeed() {
        // 处理变调和倍速
        int tune = toneSeekBar.getProgress();
        int speed = speedSeekBar.getProgress();
        String speedRatio = "1";
        Log.v("tag", "tone:" + tune + " speed:" + speed);

        // 倍速，按进度分档
        if (speed >= 45 && speed <= 55) {
            // Middle band: message 1004 goes to the handler and no speed work runs.
            handler.sendEmptyMessage(1004);
            accPathAfter = acc001Path;
        } else {
            // Resetting the path is needed because an earlier middle-band press pointed
            // accPathAfter at acc001Path; without the reset, done would keep returning acc001Path
            // after a speed change.
            accPathAfter = AppConfig.audioDir + "accPathAfter.wav";
            if (speed > 75) {
                speedRatio = "2";
            } else if (speed > 55 && speed <= 75) {
                speedRatio = "1.5";
            } else if (speed > 25 && speed <= 45) {
                speedRatio = "0.8";
            } else if (speed < 25) {
                speedRatio = "0.5";
            }
            // Boundaries: 75 still falls in the 1.5 band, while 76 gives "2".
            processSpeed(speedRatio);
        }

    }

    public void processWorkVoice() {
        // The flag is stored before any volume is computed, so it is set even when no file ends up
        // being processed.
        PrefUtils.putBoolean("creationChange", true);
        int acc_voice = accSeekBar.getProgress();
        int voice = voiceSeekBar.getProgress();
        Log.v("tag", "acc_voice" + acc_voice + " voice:" + voice);
        // 编辑声音
        // 伴奏音量，按进度分档，默认100%
        float accVolume = 1;
        // Uses the same bands as speed, but the middle band is open at both ends. 45 maps to 0.5,
        // while 55 matches no band and keeps 1, as does exactly 25; 20 maps to 0.01.
        if (acc_voice > 45 && acc_voice < 55) {
            accVolume = 1;
        } else if (acc_voice > 75) {
            accVolume = 2;
        } else if (acc_voice > 55 && acc_voice <= 75) {
            accVolume = 1.5f;
        } else if (acc_voice > 25 && acc_voice <= 45) {
            accVolume = 0.5f;
        } else if (acc_voice < 25) {
            accVolume = 0.01f;
        }

        // The vocal volume uses the same bands; with accompaniment at 60 and voice at 30,
        // processAudio receives 1.5 and 0.5.
        float voiceVolume = 1;

        // 演唱音量，按进度分档，默认100%
        if (voice > 45 && voice < 55) {
            voiceVolume = 1;
        } else if (voice > 75) {
            voiceVolume = 2;
        } else if (voice > 55 && voice <= 75) {
            voiceVolume = 1.5f;
        } else if (voice > 25 && voice <= 45) {
            voiceVolume = 0.5f;
        } else if (voice < 25) {
            voiceVolume = 0.01f;
        }

        // 判断耳机是否插入
        boolean headsetPlug = PrefUtils.getBoolean("headsetPlug", false);
        // When the "headsetPlug" flag is set, both volumes go to processAudio. When it is unset,
        // the volumes are not used and tempPath1 is converted to doneAacPath.
        if (headsetPlug) {
            processAudio(accVolume, voiceVolume);
        } else {
            convertFile(tempPath1, doneAacPath);
        }

    }

    public void startProgressTimer() {

        // 定时更新播放进度 (a timer still running, as after a pause, is stopped first)
        stopProgressTimer();
        // Timer(true) runs on a daemon thread; the task fires at once and then every 1000 ms.
        timer = new Timer(true);
        timerTask = new SoundConsoleProgressTask(this);

        timer.schedule(timerTask, 0, 1000);
    }

    public void stopProgressTimer() {
        // Both are cancelled and nulled, so a second call does nothing and a new timer can be
        // started afterwards.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

}
