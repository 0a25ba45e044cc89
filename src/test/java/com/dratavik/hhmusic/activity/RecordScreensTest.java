/*
 * Checks that the recording screens open and show their data from the stub server. The mood
 * question leads to a record screen that loads an accompaniment and lyrics and can swap both; the
 * record screens and the console release their play-service connection when destroyed; and the
 * console shows its tiles and bar states for type 1. setUp hands bind requests a real PlayService
 * binder and gives every media source a 3000 ms duration, so players prepare without a device.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.AccompanimentThree;
import com.dratavik.hhmusic.bean.LyricsSeconde;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The recording screens open and show: mood question, record screen with its server data, console. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // the play service binds as on a device, and every file plays for 3 s
        PlayService service = Robolectric.setupService(PlayService.class);
        // A bindService call for this component gets the binder of the service built above,
        // instead of going unanswered.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent()));
        // The MediaInfo arguments are the duration (3000 ms) and the preparation delay (0).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests and downloads run on other threads). */
    private static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // This runs at most 200 rounds of 25 ms real sleep and 50 ms of looper time, about 5 s
        // real and 10 s simulated.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    @Test
    public void happyMoodOpensTheRecordScreenWithAnAccompanimentAndLyrics() throws Exception {
        RecordQuestionActivity question = Robolectric.buildActivity(RecordQuestionActivity.class).setup().get();
        // The happy button stores "1" as pendingSong on the application before it starts
        // RecordActivity. Robolectric only records the start, so the intent is fetched and
        // launched by hand.
        question.findViewById(R.id.question_happy_ib).performClick();
        Intent next = shadowOf(question).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((HHApplication) app).pendingSong);

        // Set before building the screen, so no teaching overlay holds back the loading.
        PrefUtils.putBoolean("isShowTeach", false);
        final RecordActivity record = Robolectric.buildActivity(RecordActivity.class, next).setup().get();
        // Waits until both texts are filled. The lyrics check relies on the text ending in a
        // newline once the downloaded lyrics are shown.
        assertTrue(await(() -> record.songNameText.getText().length() > 0
                && record.lyricsText.getText().toString().endsWith("\n")));
        // a happy accompaniment of the seed, lyrics downloaded as text
        String song = record.songNameText.getText().toString();
        // Either of the two happy accompaniments may come back, so both names are accepted.
        assertTrue(song, song.equals("晴天小调") || song.equals("阳光散步"));
        assertEquals(record.lyricsInfoText.getText(), record.titleText.getText());
        // The record screen clears pendingSong once it has taken the song.
        assertEquals("", ((HHApplication) app).pendingSong);

        // change: another accompaniment and other lyrics come from the server
        AccompanimentThree acc = record.currentAccompaniment;
        LyricsSeconde lyrics = record.currentLyrics;
        record.findViewById(R.id.record_change_song_ib).performClick();
        record.findViewById(R.id.record_change_lrc_ib).performClick();
        // The check compares references, so any newly loaded object passes, even one with the same
        // content.
        assertTrue(await(() -> record.currentAccompaniment != acc && record.currentLyrics != lyrics));
    }

    @Test
    public void recordScreensLetGoOfThePlayServiceWhenClosed() {
        Robolectric.buildActivity(TestRecordActivity.class).create().start().resume().destroy();   // before the service came
        Robolectric.buildActivity(RecordActivity.class).setup().destroy();
        Robolectric.buildActivity(SoundConsoleActivity.class, new Intent(app, SoundConsoleActivity.class)).setup().destroy();
        // Every screen above must release its connection, including the one destroyed before its
        // connection arrived.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void consoleShowsItsTilesAndBarsForTheAccompaniment() {
        // Type "1" with only an accompaniment path is the console before any take exists.
        Intent intent = new Intent(app, SoundConsoleActivity.class).putExtra("type", "1")
                .putExtra("pathbefore", "acc.mp3");
        SoundConsoleActivity console = Robolectric.buildActivity(SoundConsoleActivity.class, intent).setup().get();
        GridView grid = (GridView) console.findViewById(R.id.console_gridview);
        // The console grid offers six tiles.
        assertEquals(6, grid.getAdapter().getCount());
        // With no take yet, only the speed bar can be moved.
        assertFalse(console.accSeekBar.isEnabled());
        assertFalse(console.voiceSeekBar.isEnabled());
        assertTrue(console.speedSeekBar.isEnabled());
    }
}
