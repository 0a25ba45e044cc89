package com.dratavik.hhmusic.update;

import com.dratavik.hhmusic.api.DataCallback;

/** The callback that UpdateChecker is given: the request layer's DataCallback. */
public interface ResultListener extends DataCallback {
}
