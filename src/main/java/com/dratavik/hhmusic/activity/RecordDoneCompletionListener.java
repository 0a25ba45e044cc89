/*
 * When playback on the record-done page finishes, releases the activity's player, which must be
 * recreated before it can play again.
 */
package com.dratavik.hhmusic.activity;

import android.media.MediaPlayer;

class RecordDoneCompletionListener implements MediaPlayer.OnCompletionListener {
    final RecordDoneActivity activity;

    /**
     * 播放结束监听器
     * @param recordDone 录歌完成页
     */
    RecordDoneCompletionListener(RecordDoneActivity recordDone) {
        this.activity = recordDone;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.player.release();
    }
}
