package com.dratavik.hhmusic.fragment;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler of a fragment, on which its refresh work is posted. */
public class BaseFragmentHandler extends Handler {
	public BaseFragmentHandler(BaseFragment fragment) {
		super(Looper.getMainLooper());
	}
}
