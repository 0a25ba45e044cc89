/*
 * Follows the whole recording flow on the RecordFlowBase fixture: choosing a mood or a free
 * selection, the record screen's preview and takes, saving to AAC, the console's speed and volume
 * changes, publishing with a cover upload, and the last page. Sample values trace the audio path:
 * the accompaniment is 2000 and the microphone hears 1000, so a take saved alone reads 1000 and a
 * headset mix reads 3000. The console's doubled accompaniment with the voice at 1% reads 2000 * 2
 * + 10 = 4010.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.Pcm2Wave;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

/** Mood question, free choice, the first record screen, console, publishing, last page. */
public class RecordingFlowTest extends RecordFlowBase {

    @Test
    public void moodQuestionAndFreeChoiceOpenTheRecordScreenAfterTheTeachingOverlay() throws Exception {
        RecordQuestionActivity question = open(RecordQuestionActivity.class, null);
        // The indifferent mood leads to free choice rather than straight to recording.
        click(question, R.id.question_indifferent_ib);
        next(question, OptionalMusicActivity.class);

        OptionalMusicActivity free = open(OptionalMusicActivity.class, null);
        // Row 1 of the accompaniment list and row 2 of the lyrics list are picked; confirming
        // leaves "3" as pendingSong on the application.
        free.accListView.performItemClick(null, 1, 1);
        free.lrcListView.performItemClick(null, 2, 2);
        click(free, R.id.optional_music_ok_tv);
        assertEquals("3", hh.pendingSong);
        Intent record = next(free, RecordActivity.class);

        // the first run shows the teaching overlay; closing it takes up the choice
        PrefUtils.putBoolean("isShowTeach", true);
        RecordActivity screen = open(RecordActivity.class, record);
        // Closing the overlay with its OK button is what lets the screen load the chosen song and
        // lyrics.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_teach_ok).performClick();
        assertTrue(await(() -> text(screen.lyricsText).startsWith("月亮挂在天边")));
        assertEquals("阳光散步", text(screen.songNameText));
        assertEquals("", hh.pendingSong);
    }

    @Test
    public void oldRecordScreenPreviewsRecordsSavesAndPublishes() throws Exception {
        // Set before opening, so the screen loads song 1 as though it came from the mood question.
        hh.pendingSong = "1";
        RecordActivity record = open(RecordActivity.class, null);
        // A WAV header takes 44 bytes, so a longer file already holds samples.
        assertTrue(await(() -> record.accPath != null && new File(record.accWavPath).length() > 44));
        // Sample 10 of the converted accompaniment is 2000, the fixture's accompaniment level.
        assertEquals(2000, sampleAt(record.accWavPath, 10));
        click(record, R.id.play_acc_btn);
        // The looper moves 1.5 s on, and the real sleep lets the progress timer thread tick. The
        // final idle runs the update it posted, so the clock reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01", text(record.playTimeText));

        // Timer threads are counted while the preview plays. The first click starts a take and the
        // second, 300 ms later, stops it.
        long previewing = timers();
        click(record, R.id.record_prepare_ib);
        Thread.sleep(300);
        click(record, R.id.record_prepare_ib);
        // The count ends one below the preview count, so the preview's own timer has ended as
        // well.
        assertEquals(previewing - 1, timers());   // the take stopped every timer it started
        // The take file holds the microphone's level of 1000.
        assertEquals(1000, sampleAt(record.tempWav1Path, 10));
        // no headset: the microphone's take alone is saved, then published
        click(record, R.id.record_prepare_ib);
        // A third click on the same button saves and opens the publish screen.
        Intent publish = next(record, RecordDoneActivity.class);
        assertEquals(record.currentAccompaniment.getId(), publish.getStringExtra("accid"));
        // An ADTS AAC frame starts with the byte 0xFF.
        assertEquals((byte) 0xFF, Files.readAllBytes(new File(record.doneAacPath).toPath())[0]);
        // Without a headset the saved sample is the voice alone: 1000.
        assertEquals(1000, firstAacSample(record.doneAacPath));

        // with a headset every save mixes the take with the accompaniment afresh
        plugHeadset();
        // Saving twice must give 1000 + 2000 = 3000 both times. Mixing an already mixed file would
        // give 5000 on the second save.
        for (int save = 0; save < 2; save++) {
            click(record, R.id.record_prepare_ib);
            next(record, RecordDoneActivity.class);
            assertEquals(3000, firstAacSample(record.doneAacPath));
        }
    }

    /**
     * Skips the 7-byte ADTS header and reads the next two bytes as a little-endian sample. The
     * fixture's pass-through codecs leave the PCM as it was.
     */
    private static short firstAacSample(String aac) throws Exception {
        return ByteBuffer.wrap(Files.readAllBytes(new File(aac).toPath()), 7, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    @Test
    public void consoleChangesTheSpeedOrTheVolumesAndTheRecordScreenTakesTheNewFile() throws Exception {
        hh.pendingSong = "2";
        RecordActivity record = open(RecordActivity.class, null);
        assertTrue(await(() -> new File(record.accWavPath).length() > 44));
        // The tone button starts the console for the accompaniment only; the intent is kept to
        // hand back its result later.
        click(record, R.id.record_tone_tv);
        Intent type1 = shadowOf(record).getNextStartedActivity();

        // the middle of the speed bar plays the accompaniment as it is
        SoundConsoleActivity console = open(SoundConsoleActivity.class, type1);
        click(console, R.id.console_play_tv);
        // With the speed bar in the middle, the console plays acc001Path unchanged rather than
        // making a new file.
        assertEquals(console.acc001Path, console.accPathAfter);
        shadowOf(Looper.getMainLooper()).idle();
        // The timer count while playing is the baseline for the pause-and-play check below.
        long playing = timers();
        click(console, R.id.console_play_tv);
        // Moving the bar to 80 while paused makes the next play build accPathAfter.wav; the wait
        // lasts until that file exists and the loading dialog has closed.
        console.speedSeekBar.setProgress(80);
        click(console, R.id.console_play_tv);
        assertTrue(await(() -> console.accPathAfter.endsWith("accPathAfter.wav") && !console.loadingDialog.isShowing()));
        assertEquals(playing, timers());   // playing again after a pause keeps one progress timer
        // At progress 80 the new data is half as long as the original, give or take 8 bytes.
        assertEquals(Pcm2Wave.info(console.acc001Path).length / 2, Pcm2Wave.info(console.accPathAfter).length, 8);
        click(console, R.id.console_done_tv);
        // Hands the console's result to the record screen as the system would, and both of its
        // accompaniment paths switch to the new file.
        shadowOf(record).receiveResult(type1, shadowOf(console).getResultCode(), shadowOf(console).getResultIntent());
        assertEquals(console.accPathAfter, record.accPath);
        assertEquals(console.accPathAfter, record.accWavPath);

        // after a take: accompaniment twice as loud, voice at 1%
        click(record, R.id.record_prepare_ib);
        Thread.sleep(200);
        click(record, R.id.record_prepare_ib);
        click(record, R.id.record_tone_tv);
        Intent type2 = shadowOf(record).getNextStartedActivity();
        // With the headset preference on, the console mixes the voice in.
        PrefUtils.putBoolean("headsetPlug", true);
        SoundConsoleActivity work = open(SoundConsoleActivity.class, type2);
        // Progress 80 doubles the accompaniment and progress 10 leaves 1% of the voice, so the
        // first sample is 2000 * 2 + 1000 / 100 = 4010.
        work.accSeekBar.setProgress(80);
        work.voiceSeekBar.setProgress(10);
        click(work, R.id.console_play_tv);
        assertTrue(await(() -> new File(work.doneAacPath).length() > 0 && !work.loadingDialog.isShowing()));
        assertEquals(2000 * 2 + 10, sampleAt(work.donePath, 0));
        click(work, R.id.console_done_tv);
        // The console returns its AAC file under the "path" extra.
        assertEquals(work.doneAacPath, shadowOf(work).getResultIntent().getStringExtra("path"));
        // saving (保存 in the dialog a changed work brings) publishes the console's mix as it is
        shadowOf(record).receiveResult(type2, shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());
        click(record, R.id.record_prepare_ib);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        next(record, RecordDoneActivity.class);
        // The published file keeps the console's 4010 rather than being mixed again.
        assertEquals(2000 * 2 + 10, firstAacSample(record.doneAacPath));
    }

    @Test
    public void publishingUploadsCoverAndTakeThenTheLastPageClosesTheFlow() throws Exception {
        // Logs in first, so the uploads and the work are sent for a known user.
        login();
        // Writes a take file at the record directory's done.aac, so the publish screen has
        // something to play.
        Files.write(new File(AppConfig.RECORD_DIR + "done.aac").toPath(), com.dratavik.hhmusic.Device.pcm(100, (short) 7));
        RecordActivity record = open(RecordActivity.class, null);
        RecordDoneActivity done = open(RecordDoneActivity.class, new Intent(app, RecordDoneActivity.class)
                .putExtra("pcode", "1").putExtra("author", "小李").putExtra("compose", "哼哼音乐")
                .putExtra("lrcid", "1").putExtra("accid", "1"));
        // The publish screen starts playing the take as soon as it opens.
        assertTrue(done.player.isPlaying());
        click(done, R.id.aps_done_btn);
        // Publishing with an empty singer name is refused with a toast, and nothing is sent.
        assertEquals("请输入演唱歌手名字", ShadowToast.getTextOfLatestToast());

        // a cover from the gallery (a document the media store does not know gives none), then one from the camera
        click(done, R.id.aps_album_btn);
        shadowOf(done).receiveResult(shadowOf(done).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://com.android.providers.media.documents/document/image%3A1")));
        assertEquals("未获取到图片", ShadowToast.getTextOfLatestToast());
        click(done, R.id.aps_album_btn);
        shadowOf(done).receiveResult(shadowOf(done).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(com.dratavik.hhmusic.Device.pictures.get(0)));
        assertTrue(await(() -> done.coverUrl.contains("/files/cover_")));
        String gallery = done.coverUrl;
        click(done, R.id.aps_photo_iv);
        Intent camera = shadowOf(done).getNextStartedActivity();
        // Writes an 8×8 PNG where the camera would save its photo, before the camera result comes
        // back.
        try (FileOutputStream out = new FileOutputStream(HHApplication.photoPath)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        done.singerInput.setText("小王");
        done.workNameInput.setText("晴天");
        done.introInput.setText("第一首歌");
        // done while the camera's cover uploads: the take follows it, and the work is sent once
        shadowOf(done).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        click(done, R.id.aps_done_btn);
        Intent last = next(done, LastPageActivity.class);
        // The ciqu extra joins the lyricist and the composer from the intent.
        assertEquals("作词：小李   作曲：哼哼音乐", last.getStringExtra("ciqu"));
        settle();
        // Nothing further is started after settling, so the work led to a single move to the last
        // page.
        assertEquals(null, shadowOf(done).getNextStartedActivity());
        // The camera cover replaced the gallery upload.
        assertTrue(done.coverUrl.contains("/files/cover_") && !done.coverUrl.equals(gallery));
        assertTrue(done.audioUrl, done.audioUrl.contains("/files/songs_"));

        LastPageActivity page = open(LastPageActivity.class, last);
        assertEquals("您的原创大碟《晴天》正式发行!", text(page.showView));
        // Three seconds later the release message is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, page.showView.getVisibility());
        click(page, R.id.a_last_page_home_btn);
        // The home button closes the last page along with the publish and record screens.
        assertTrue(page.isFinishing() && done.isFinishing() && record.isFinishing());
    }
}
