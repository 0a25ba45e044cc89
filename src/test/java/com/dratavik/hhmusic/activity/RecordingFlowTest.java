package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.Pcm2Wave;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The recording flow as the device runs it: codecs pass samples through, the microphone hears a steady 1000. */
@RunWith(RobolectricTestRunner.class)
public class RecordingFlowTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = device(app);
    }

    /** The server, the play service, the codecs, the accompaniments' decoding and the microphone. */
    static ApiServer device(Application app) {
        ApiServer server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        PlayService service = Robolectric.setupService(PlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaCodec.CodecConfig same = new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, same);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, same);
        // each accompaniment (either screen's file name) decodes to 0.1 s of a steady 2000
        byte[] acc = pcm(4410 * 2, (short) 2000);
        for (int id = 1; id <= 5; id++) {
            for (String name : new String[]{id + ".mp3", id + "mp3"}) {
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppConfig.accDir + name),
                        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2), acc);
            }
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(buf, offset, offset + size, (short) 1000);
                try {
                    Thread.sleep(Math.max(1, size * 1000L / 44100));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        PrefUtils.putBoolean("isShowTeach", false);
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static byte[] pcm(int samples, short value) {
        ByteBuffer b = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            b.putShort(value);
        }
        return b.array();
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static short sampleAt(String wav, int index) throws Exception {
        Pcm2Wave.Info info = Pcm2Wave.info(wav);
        byte[] all = Files.readAllBytes(new File(wav).toPath());
        return ByteBuffer.wrap(all, (int) info.offset + 2 * index, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
        settle();
        return activity;
    }

    static Intent next(android.app.Activity from, Class<?> expected) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void plugHeadset() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moodQuestionAndFreeChoiceOpenTheRecordScreenAfterTheTeachingOverlay() throws Exception {
        RecordQuestionActivity question = open(RecordQuestionActivity.class, null);
        question.findViewById(R.id.question_indifferent_ib).performClick();
        next(question, OptionalMusicActivity.class);

        OptionalMusicActivity free = open(OptionalMusicActivity.class, null);
        free.findViewById(R.id.optional_music_ok_tv).performClick();
        assertEquals("至少选择一个", ShadowToast.getTextOfLatestToast());
        free.accListView.performItemClick(null, 1, 1);
        free.lrcListView.performItemClick(null, 2, 2);
        free.findViewById(R.id.optional_music_ok_tv).performClick();
        HHApplication hh = (HHApplication) app;
        assertEquals("3", hh.pendingSong);
        assertEquals("阳光散步", hh.threeAccompaniment.getName());
        assertEquals("晚安", hh.secondLyrics.getName());
        Intent record = next(free, RecordActivity.class);

        // the first run shows the teaching overlay; closing it takes up the choice
        PrefUtils.putBoolean("isShowTeach", true);
        RecordActivity screen = open(RecordActivity.class, record);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_teach_ok).performClick();
        assertTrue(await(() -> screen.lyricsText.getText().toString().startsWith("月亮挂在天边")));
        assertEquals("阳光散步", screen.songNameText.getText().toString());
        assertEquals("", hh.pendingSong);
        assertEquals(false, PrefUtils.getBoolean("isShowTeach", true));
    }

    @Test
    public void oldRecordScreenPreviewsRecordsSavesAndPublishes() throws Exception {
        ((HHApplication) app).pendingSong = "1";
        RecordActivity record = open(RecordActivity.class, null);
        assertTrue(await(() -> record.accPath != null && new File(record.accWavPath).length() > 44));
        assertEquals(2000, sampleAt(record.accWavPath, 10));
        record.findViewById(R.id.play_acc_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01", record.playTimeText.getText().toString());
        assertEquals(3000, record.seekBar.getMax());

        record.findViewById(R.id.record_prepare_ib).performClick();
        Thread.sleep(300);
        record.findViewById(R.id.record_prepare_ib).performClick();
        assertEquals(1000, sampleAt(record.tempWav1Path, 10));
        // no headset: the microphone's take alone is saved, then published
        record.findViewById(R.id.record_prepare_ib).performClick();
        Intent publish = next(record, RecordDoneActivity.class);
        assertEquals(record.currentAccompaniment.getId(), publish.getStringExtra("accid"));
        assertEquals(record.currentLyrics.getId(), publish.getStringExtra("lrcid"));
        byte[] aac = Files.readAllBytes(new File(record.doneAacPath).toPath());
        assertEquals((byte) 0xFF, aac[0]);
        assertEquals(1000, ByteBuffer.wrap(aac, 7, 2).order(ByteOrder.LITTLE_ENDIAN).getShort());

        // with a headset the take is mixed with the accompaniment
        plugHeadset();
        assertTrue(PrefUtils.getBoolean("headsetPlug", false));
        record.findViewById(R.id.record_prepare_ib).performClick();
        next(record, RecordDoneActivity.class);
        assertEquals(3000, sampleAt(record.tempWav1Path, 10));
    }

    @Test
    public void consoleChangesTheSpeedOrTheVolumesAndTheRecordScreenTakesTheNewFile() throws Exception {
        ((HHApplication) app).pendingSong = "2";
        RecordActivity record = open(RecordActivity.class, null);
        assertTrue(await(() -> new File(record.accWavPath).length() > 44));
        record.findViewById(R.id.record_tone_tv).performClick();
        Intent type1 = shadowOf(record).getNextStartedActivity();
        assertEquals("1", type1.getStringExtra("type"));

        // the middle of the speed bar plays the accompaniment as it is
        SoundConsoleActivity console = open(SoundConsoleActivity.class, type1);
        console.findViewById(R.id.console_play_tv).performClick();
        assertEquals(console.acc001Path, console.accPathAfter);
        console.findViewById(R.id.console_play_tv).performClick();
        console.speedSeekBar.setProgress(80);
        console.findViewById(R.id.console_play_tv).performClick();
        assertTrue(await(() -> console.accPathAfter.endsWith("accPathAfter.wav") && !console.loadingDialog5.isShowing()));
        assertEquals(Pcm2Wave.info(console.acc001Path).length / 2, Pcm2Wave.info(console.accPathAfter).length, 8);
        console.findViewById(R.id.console_done_tv).performClick();
        Intent result = shadowOf(console).getResultIntent();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(console).getResultCode());
        shadowOf(record).receiveResult(type1, android.app.Activity.RESULT_OK, result);
        assertEquals(console.accPathAfter, record.accPath);
        assertEquals(console.accPathAfter, record.accWavPath);

        // after a take, the work is mixed again with the accompaniment twice as loud, the voice at 1%
        record.findViewById(R.id.record_prepare_ib).performClick();
        Thread.sleep(200);
        record.findViewById(R.id.record_prepare_ib).performClick();
        record.findViewById(R.id.record_tone_tv).performClick();
        Intent type2 = shadowOf(record).getNextStartedActivity();
        assertEquals(record.tempWavPath, type2.getStringExtra("pathbefore"));
        PrefUtils.putBoolean("headsetPlug", true);
        SoundConsoleActivity work = open(SoundConsoleActivity.class, type2);
        work.accSeekBar.setProgress(80);
        work.voiceSeekBar.setProgress(10);
        work.findViewById(R.id.console_play_tv).performClick();
        assertTrue(await(() -> new File(work.doneAacPath).length() > 0 && !work.loadingDialog5.isShowing()));
        assertEquals(2000 * 2 + 10, sampleAt(work.donePath, 0));
        assertTrue(PrefUtils.getBoolean("creationChange", false));
        work.findViewById(R.id.console_done_tv).performClick();
        assertEquals(work.doneAacPath, shadowOf(work).getResultIntent().getStringExtra("path"));
    }

    static void login() throws InterruptedException {
        new RequestManager(RuntimeEnvironment.getApplication(), new BaseActivity() {
            @Override
            public void onSuccess(String tag, Object data) {
                PrefUtils.putString("userid", "" + ((PersonBean) data).getId());
                PrefUtils.putString("usertoken", ((PersonBean) data).getToken());
            }
        }).login("13800000001", "hh123456", "login");
        settle();
    }

    @Test
    public void publishingUploadsCoverAndTakeThenTheLastPageClosesTheFlow() throws Exception {
        login();
        Files.write(new File(AppConfig.RECORD_DIR + "done.aac").toPath(), pcm(100, (short) 7));
        RecordActivity record = open(RecordActivity.class, null);
        RecordDoneActivity done = open(RecordDoneActivity.class, new Intent(app, RecordDoneActivity.class)
                .putExtra("pcode", "1").putExtra("author", "哼哼小王").putExtra("compose", "哼哼音乐")
                .putExtra("lrcid", "1").putExtra("accid", "1"));
        assertEquals("哼哼小王", done.titleText.getText().toString());
        assertTrue(done.player.isPlaying());
        done.findViewById(R.id.aps_done_btn).performClick();
        assertEquals("请输入演唱歌手名字", ShadowToast.getTextOfLatestToast());

        // a cover from the camera is shown and uploaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        done.findViewById(R.id.aps_camera_btn).performClick();
        Intent camera = shadowOf(done).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(HHApplication.tag)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(done).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(await(() -> done.coverUrl.contains("/files/cover_")));
        assertEquals(View.VISIBLE, done.photoLayout.getVisibility());

        done.singerInput.setText("小王");
        done.workNameInput.setText("晴天");
        done.introInput.setText("第一首歌");
        done.findViewById(R.id.aps_done_btn).performClick();
        Intent last = next(done, LastPageActivity.class);
        assertTrue(done.audioUrl.contains("/files/songs_"));
        assertEquals("作词：哼哼小王   作曲：哼哼音乐", last.getStringExtra("ciqu"));

        LastPageActivity page = open(LastPageActivity.class, last);
        assertEquals("《晴天》", ((TextView) page.findViewById(R.id.a_last_page_special_song_name)).getText().toString());
        assertEquals("您的原创大碟《晴天》正式发行!", page.showView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, page.showView.getVisibility());
        page.findViewById(R.id.a_last_page_home_btn).performClick();
        assertTrue(page.isFinishing() && done.isFinishing() && record.isFinishing());
    }
}
