package com.dratavik.hhmusic.view;

/** Told when the recording guide (TeachDialog) is closed, whichever way. */
public interface TeachListener {
    void onTeachNoop();
}
