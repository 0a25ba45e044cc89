package com.dratavik.hhmusic.bean;

/** A page of the lyrics a user collected: the same rows as MyCenterLyricBean. */
public class MyCenterLyricCollectBean extends MyCenterLyricBean {
}
