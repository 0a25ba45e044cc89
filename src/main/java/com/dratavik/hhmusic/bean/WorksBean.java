package com.dratavik.hhmusic.bean;

/** A page of works (the collected songs of the personal centre): the same rows as MyCenterSongBean. */
public class WorksBean extends MyCenterSongBean {
}
