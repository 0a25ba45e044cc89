package com.dratavik.hhmusic.activity;

import android.view.View;

import com.dratavik.hhmusic.util.SessionManager;

class AdWebCloseListener implements View.OnClickListener {

   final AdWebView webView;
   
   AdWebCloseListener(AdWebView webView) {
      this.webView = webView;
   }
   
   /**
    * Closes whichever activity SessionManager tracks as topmost; webView is not consulted.
    */
   public void onClick(View v) {
      SessionManager.getInstance().finishTopActivity();
   }
}
