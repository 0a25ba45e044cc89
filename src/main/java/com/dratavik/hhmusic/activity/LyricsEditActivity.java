package com.dratavik.hhmusic.activity;

/**
 * 写歌词. The record screens open it (RecordActivity for a result: code 3000 with the Serializable
 * LyricsSeconde "lrc"); the lyric-writing issue gives it its layout and behaviour.
 */
public class LyricsEditActivity extends BaseActivity {
}
