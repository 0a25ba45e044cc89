package com.dratavik.hhmusic.activity;

import android.view.View;

import com.dratavik.hhmusic.utils.AppManager;

class AdWebCloseListener implements View.OnClickListener {

   final AdWebView activity;
   
   AdWebCloseListener(AdWebView activity) {
      this.activity = activity;
   }
   
   /**
    * Closes whichever activity AppManager tracks as topmost; the activity field is not consulted.
    */
   public void onClick(View v) {
      AppManager.getInstance().finishTopActivity();
   }
}
