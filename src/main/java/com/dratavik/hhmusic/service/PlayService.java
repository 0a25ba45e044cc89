package com.dratavik.hhmusic.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * The bound service that plays the app's audio through its one MediaPlayer: a file or an address
 * is loaded (prepared at once, so its duration can be read right after), then played, paused and
 * sought. Screens add their own listeners to the player. stop() rewinds, so a later play() starts
 * the track from its beginning.
 */
public class PlayService extends Service {

    /** The binder under the name the first recording screen uses. */
    public static class PlayBinder extends MusicServiceBinder {
        public PlayBinder(PlayService service) {
            super(service);
        }
    }

    /** The running service, while it runs (BaseActivity pauses and stops the app's music through it). */
    private static PlayService running;

    private MediaPlayer player;
    private boolean prepared;
    private boolean autoPlay;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        running = this;
    }

    /** The running service, or null when none runs. */
    public static PlayService getRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder(this);
    }

    /** Loads a file or address; with auto-play on, playing starts as soon as it is loaded. */
    public void setDataSource(String path) {
        prepared = false;
        player.reset();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            throw new IllegalStateException("cannot play " + path, e);
        }
        prepared = true;
        if (autoPlay) {
            player.start();
        }
    }

    public void load(String path) {
        setDataSource(path);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void play() {
        player.start();
    }

    public void start() {
        play();
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            pause();
            player.seekTo(0);
        }
    }

    public void stopPlay() {
        stop();
    }

    /** Seeks to a share of the track: percent 50 is its middle (the song page's bar runs 0-100). */
    public void seekTo(int percent) {
        if (prepared) {
            player.seekTo((int) ((long) player.getDuration() * percent / 100));
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** ms played; 0 before anything is loaded. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** The loaded track's length in ms; 0 before anything is loaded. */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    /** Releases the player; a screen may call it before unbinding, and the system calls it again. */
    @Override
    public void onDestroy() {
        running = null;
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
        super.onDestroy();
    }
}
