package com.dratavik.hhmusic.utils.helper;

/**
 * utils.location.LocationHelper under the name the recording screen uses.
 */
public class LocationHelper extends com.dratavik.hhmusic.utils.location.LocationHelper {
}
