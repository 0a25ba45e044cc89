/*
 * Hides the last page's showView on any message; msg.what is not checked, so every message sent to
 * this handler has the same effect.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 处理最后个界面的Handler
 *
 */
class LastPageHandler extends Handler {

   final LastPageActivity activity;
   
   LastPageHandler(LastPageActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);       
      activity.showView.setVisibility(View.GONE);
   }
}
