package com.dratavik.hhmusic.update;

import com.dratavik.hhmusic.api.DataCallback;

/** The request layer's DataCallback under the name BaseActivity implements. */
public interface ResultListener extends DataCallback {
}
