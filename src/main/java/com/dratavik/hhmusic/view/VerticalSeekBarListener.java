package com.dratavik.hhmusic.view;

/** Told when a VerticalSeekBar is touched (onSeekStart) and each time its progress moves. */
public interface VerticalSeekBarListener {
    void onSeekChanged(VerticalSeekBar seekBar);

    void onSeekStart(VerticalSeekBar seekBar);
}
