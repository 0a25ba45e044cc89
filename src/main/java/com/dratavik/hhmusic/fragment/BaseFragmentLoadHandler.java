package com.dratavik.hhmusic.fragment;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler of a fragment, on which its refresh work is posted. */
public class BaseFragmentLoadHandler extends Handler {
	public BaseFragmentLoadHandler(BaseFragment fragment) {
		super(Looper.getMainLooper());
	}
}
