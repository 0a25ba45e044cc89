/*
 * Handles the lyric detail screen's messages: download errors, paging through comments, and
 * showing the size of a downloaded lyric file.
 */
package com.dratavik.hhmusic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dratavik.hhmusic.download.DownloadTask;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.CacheUtils;

/**
 * 处理歌词详情的handler
 *
 */
class LyricDetailHandler extends Handler {

   final LyricDetailActivity activity;
   
   LyricDetailHandler(LyricDetailActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      // The error text is read from the message bundle under the key "error".
      case DownloadTask.MSG_ERROR:
          Bundle b = msg.getData();
          activity.showToast(b.get("error").toString());
          break;

      // Case 9 arrives a second after LyricLoadMoreListener.onLoadMore. It requests ten comments
      // from commentOffset and then advances the offset: at 0 it asks from 0 and leaves 10 for the
      // next load.
      case 9:
          activity.requester.getCommentList(2, String.valueOf(activity.lyricId), activity.commentOffset, 10, "LrcComList1");
          activity.commentListView.onLoadMoreComplete();
          activity.commentOffset = activity.commentOffset + 10;
          break;
      // Case 1003 is sent by LyricDownloadListener, with the file name in msg.obj.
      case 1003:
          String path = (String) msg.obj;
          String formatSize = CacheUtils.getFormatSize(AppConfig.lyricDir, path);
          activity.sizeTextView.setText("" + formatSize);
          break;
      }
  }
}
