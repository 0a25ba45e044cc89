package com.dratavik.hhmusic.activity;

/**
 * 自选音乐: free choice of accompaniment and lyrics before singing, opened from the mood question
 * ("indifferent") and from RecordActivity. The recording issue gives it its layout and behaviour.
 */
public class OptionalMusicActivity extends BaseActivity {
}
