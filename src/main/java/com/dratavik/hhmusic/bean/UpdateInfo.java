package com.dratavik.hhmusic.bean;

/**
 * The latest app version as the server sees it for this install: force 0 = up to date, 1 = an
 * update is offered, 2 = the update is required; url = where the new package is downloaded.
 * MoreCheckUpdateHandler reads both as fields.
 */
public class UpdateInfo {
	public int force;
	public String url;
}
