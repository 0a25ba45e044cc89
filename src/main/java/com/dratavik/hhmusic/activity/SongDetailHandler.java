/*
 * Applies song-page updates on the handler's thread, by message code. Code 7 refreshes the
 * progress bar and time label from playService. Code 9 loads the next page of comments. MSG_ERROR
 * shows the bundle's "error" text. Code 1003 reads a downloaded lyric file from the cache into
 * lyricText.
 */
package com.dratavik.hhmusic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dratavik.hhmusic.download.DownloadTask;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.CacheUtils;

class SongDetailHandler extends Handler {
	final SongDetailActivity activity;
	/**
	 * handler
	 * @param songDetail 歌曲详情页
	 */
	SongDetailHandler(SongDetailActivity songDetail) {
		this.activity = songDetail;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Integer percent, for example 30000 of 120000 ms gives 3000000 / 120000 = 25.
		case 7:
			// 获取进度
			int progress = activity.playService.getCurrentPosition() * 100
					/ activity.playService.getDuration();
			// 进度条移动
			activity.progressBar.setProgress(progress);
			// 当前时间
			activity.timeText.setText(""
					+ activity.timeFormat.format(activity.playService
							.getCurrentPosition()));
			break;
		// Each load asks for 10 comments from the current offset, then moves the offset 10 ahead
		// for the next request.
		case 9:
			// 加载更多评论
			activity.commentRequester.requestComments(
					1, activity.songId,activity.commentOffset,
					10, "songComList1");
			// 停止加载
			activity.loadMoreView.onLoadMoreComplete();
			// 偏移量加10
			activity.commentOffset += 10;

			break;
		case DownloadTask.MSG_ERROR:
			Bundle bundle = msg.getData();
			activity.showToast(bundle.get("error").toString());
			break;
		case 1003:
			// 展示歌词
			String lrcFileName = (String) msg.obj;
			String lyric = CacheUtils.readText(AppConfig.cacheDir, lrcFileName);
			activity.lyricText.setText(""+lyric);
			break;
		default:
			break;
		}
	}
}
