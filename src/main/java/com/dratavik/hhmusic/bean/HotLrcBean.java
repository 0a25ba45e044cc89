package com.dratavik.hhmusic.bean;

/** The home feed's hot lyrics section (HomeBean holds it; the app reads none of its members). */
public class HotLrcBean {
}
