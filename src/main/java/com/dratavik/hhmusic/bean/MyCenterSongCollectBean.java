package com.dratavik.hhmusic.bean;

/** A page of the songs a user collected: the same rows as MyCenterSongBean. */
public class MyCenterSongCollectBean extends MyCenterSongBean {
}
