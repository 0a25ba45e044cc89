package com.dratavik.hhmusic.activity;

/**
 * 歌词详情. Opened with the extra "lyric_id" (String) from the lyric ranks; its layout and jobs
 * come with the lyric detail issue. For now it is the class that the screens naming it need.
 */
public class LyricDetailActivity extends BaseActivity {
}
