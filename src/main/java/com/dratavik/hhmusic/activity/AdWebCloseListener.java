package com.dratavik.hhmusic.activity;

import android.view.View;

import com.dratavik.hhmusic.utils.AppManager;

class AdWebCloseListener implements View.OnClickListener {

   final AdWebView webView;
   
   AdWebCloseListener(AdWebView webView) {
      this.webView = webView;
   }
   
   /**
    * Closes whichever activity AppManager tracks as topmost; webView is not consulted.
    */
   public void onClick(View v) {
      AppManager.getInstance().finishTopActivity();
   }
}
