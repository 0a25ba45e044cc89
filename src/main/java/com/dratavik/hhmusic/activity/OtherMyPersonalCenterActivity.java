package com.dratavik.hhmusic.activity;

/**
 * Another user's personal centre (the screen the code also calls FriendsActivity). Opened from
 * the friends list with "userid" (int) and "isAttention" (boolean), and from the singer rank with
 * "friends_item_selectID" (int) and "type" 2; its layout and jobs come with the personal centre
 * and friends issue. For now it is the class that the screens naming it need.
 */
public class OtherMyPersonalCenterActivity extends BaseActivity {
}
