package com.dratavik.hhmusic.service;

import android.os.Binder;

/**
 * What PlayService hands to the screens that bind it (PlayService.PlayBinder is the same binder).
 */
public class MusicServiceBinder extends Binder {
    private final PlayService service;

    public MusicServiceBinder(PlayService service) {
        this.service = service;
    }

    public PlayService getService() {
        return service;
    }
}
