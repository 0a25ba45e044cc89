package com.dratavik.hhmusic.activity;

/**
 * 歌曲详情. Opened with the extra "songId" (String) from the rank lists; its layout, player and
 * comments come with the song detail issue. For now it is the class that the screens naming it
 * need.
 */
public class SongDetailActivity extends BaseActivity {
}
