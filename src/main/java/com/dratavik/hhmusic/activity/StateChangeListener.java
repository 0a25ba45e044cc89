package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.SlideButton;

/**
 * The public switch of PostLyricsActivity: on publishes the lyrics publicly ("1"), off privately ("0").
 */
class StateChangeListener implements SlideButton.OnButtonStateChangeListener {

    final PostLyricsActivity activity;

    StateChangeListener(PostLyricsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonStateChange(boolean state) {
        activity.openFlag = state ? "1" : "0";
    }
}
