/*
 * Checks PlayService's playback controls against Robolectric's shadow MediaPlayer, whose playback
 * clock advances only as the main looper is idled for a given time. The path is registered with a
 * known duration, the service is taken from its binder, and one sequence on the same player walks
 * through play, pause, seek, stop and loading with auto-play.
 */
package com.dratavik.hhmusic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    @Test
    public void playsPausesSeeksAndStopsItsPlayer() {
        String path = "/sdcard/hhmusic/record/done.aac";
        // MediaInfo gives the track 10000 ms and no preparation delay, so the duration is known as
        // soon as the data source is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        PlayService service = ((MusicServiceBinder) Robolectric.buildService(PlayService.class).create().get()
                .onBind(new Intent())).getService();

        service.setDataSource(path);
        assertEquals(10000, service.getDuration());
        assertFalse(service.isPlaying());
        service.play();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(1500, service.getCurrentPosition());

        service.pause();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(service.isPlaying());
        // While paused the clock stands still, so idling another 1000 ms leaves the position at
        // 1500.
        assertEquals(1500, service.getCurrentPosition());

        // The argument is a percentage of the duration: 50 of 10000 ms lands at 5000.
        service.seekTo(50);
        ShadowLooper.idleMainLooper();
        assertEquals(5000, service.getPlayer().getCurrentPosition());

        service.start();
        service.stop();
        ShadowLooper.idleMainLooper();
        assertFalse(service.isPlaying());
        // stop brings the position back to 0 as well as halting playback.
        assertEquals(0, service.getCurrentPosition());

        // with auto-play, loading starts the track
        service.setAutoPlay(true);
        service.load(path);
        assertTrue(service.isPlaying());
    }
}
