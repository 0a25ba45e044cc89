package com.dratavik.hhmusic.bean;

/** The home feed's events section (HomeBean holds it; the app reads none of its members). */
public class CampaignBean {
}
