package com.dratavik.hhmusic.activity;

/**
 * 个人中心
 */
public class MyPersonalCenterActivity extends BaseActivity {
}
