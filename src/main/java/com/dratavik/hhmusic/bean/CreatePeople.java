package com.dratavik.hhmusic.bean;

/** The home feed's creators section (HomeBean holds it; the app reads none of its members). */
public class CreatePeople {
}
