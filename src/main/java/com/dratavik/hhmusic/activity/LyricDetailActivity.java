/*
 * Requests the lyric's details and its first ten comments together in initData; onResponse then
 * routes each reply by tag into the header views or the comment list. Comment paging lives in two
 * places: commentOffset, which is already one page ahead after each request, and whether a
 * load-more listener is installed. Delete and report go through requester as well. Download hands
 * the lyric's file URL to LyricDownloadTask on a background thread.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.CommentAdapter;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.LyricDetailBean;
import com.dratavik.hhmusic.bean.SoundDetailCommentBean;
import com.dratavik.hhmusic.download.DownloadTask;
import com.dratavik.hhmusic.listview.PullRefreshAndLoadMoreListView;
import com.dratavik.hhmusic.utils.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A lyric's page, started with "lyric_id": its name, writer and text, its comments ten at a time,
 * a download of its file (then the file's size shows) and the report dialog. Started from my lyrics
 * ("isFromPersonal"), it can delete the lyric; the caller hears result 1302 with "isDel".
 */
public class LyricDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Package-private, like requester, lyricId and commentOffset, so the helper classes that are
	 * given this activity can reach them.
	 */
	Handler handler = new LyricDetailHandler(this);
	RequestManager requester;
	String lyricId;
	/**
	 * The offset of the next comment page to fetch. It rises by 10 right after each request, so
	 * once the first request is sent it is already 10 while the reply is still pending.
	 */
	int commentOffset;
	PullRefreshAndLoadMoreListView commentListView;
	TextView sizeTextView;
	DownloadTask downloadTask;
	CharSequence[] reportReasons = {"色情低俗", "政治敏感", "广告骚扰", "抄袭侵权", "其他", "取消"};

	private LyricDetailBean lyric;
	private List<SoundDetailCommentBean.DataEntity.ListEntity> comments = new ArrayList<SoundDetailCommentBean.DataEntity.ListEntity>();
	private CommentAdapter commentAdapter;
	private TextView nameText, authorText, contentText, commentCountText;
	private View backButton, reportButton, deleteButton, downloadButton, lyricView;

	@Override
	public void initPresenter() {
		requester = new RequestManager(this, this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_lyric_detail);
		backButton = findViewById(R.id.lyric_detail_back_tv);
		reportButton = findViewById(R.id.lyric_detail_report_tv);
		deleteButton = findViewById(R.id.lyric_detail_delete_tv);
		commentListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.lyric_detail_comment_lv);
		View header = View.inflate(this, R.layout.header_lyric_detail, null);
		nameText = (TextView) header.findViewById(R.id.lyric_detail_name_tv);
		authorText = (TextView) header.findViewById(R.id.lyric_detail_author_tv);
		lyricView = header.findViewById(R.id.lyric_header_view);
		contentText = (TextView) header.findViewById(R.id.lyric_detail_content_tv);
		downloadButton = header.findViewById(R.id.lyric_detail_download_tv);
		sizeTextView = (TextView) header.findViewById(R.id.lyric_detail_size_tv);
		commentCountText = (TextView) header.findViewById(R.id.lyric_detail_comment_count_tv);
		// Passing false makes the header unselectable, so taps on it are not treated as list
		// items; adapter positions still count it.
		commentListView.addHeaderView(header, null, false);
		commentAdapter = new CommentAdapter(this, comments);
		commentListView.setAdapter(commentAdapter);
	}

	@Override
	public void initData() {
		lyricId = getIntent().getStringExtra("lyric_id");
		if ("isFromPersonal".equals(getIntent().getStringExtra("isFromPersonal"))) {
			deleteButton.setVisibility(View.VISIBLE);
			// Set before anything else so that leaving with back still tells the caller "isDel"
			// false under result 1302; a deletion later overwrites it with true.
			setResult(1302, new Intent().putExtra("isDel", false));
		}
		requester.getLyricDetail(lyricId, "lyricDetail");
		commentOffset = 0;
		// Type 2 with the tag "LrcComList" asks for the first page, and onResponse clears the list
		// only for this tag.
		requester.getCommentList(2, lyricId, commentOffset, 10, "LrcComList");
		commentOffset += 10;
	}

	@Override
	public void setListeners() {
		backButton.setOnClickListener(this);
		reportButton.setOnClickListener(new ReportClickListener(this));
		deleteButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		lyricView.setOnTouchListener(new LyricTouchListener(this));
	}

	@Override
	public void onResponse(String tag, Object obj) {
		super.onResponse(tag, obj);
		if ("lyricDetail".equals(tag)) {
			lyric = (LyricDetailBean) obj;
			nameText.setText(lyric.getName());
			authorText.setText("作词：" + lyric.getUsername());
			contentText.setText(lyric.getContent());
		} else if ("LrcComList".equals(tag) || "LrcComList1".equals(tag)) {
			// the first page replaces the list, the next ones (message 9) are appended
			SoundDetailCommentBean bean = (SoundDetailCommentBean) obj;
			if ("LrcComList".equals(tag)) {
				comments.clear();
			}
			comments.addAll(bean.getData().getList());
			commentCountText.setText("评论(" + bean.getData().getTotal() + ")");
			commentAdapter.notifyDataSetChanged();
			// Load-more stays on only while fewer comments are shown than the server's total: with
			// 25 in all, 10 and then 20 keep the listener, and at 25 it is removed.
			commentListView.setOnLoadMoreListener(comments.size() < bean.getData().getTotal()
					? new LyricLoadMoreListener(this) : null);
		} else if ("feedback".equals(tag)) {
			showToast("举报成功");
		} else if ("deleteLyric".equals(tag)) {
			// The delete reply's object becomes the toast text; concatenating with "" turns it
			// into a String.
			showToast("" + obj);
			setResult(1302, new Intent().putExtra("isDel", true));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyric_detail_back_tv:
			finish();
			break;
		case R.id.lyric_detail_delete_tv:
			requester.deleteLyric(lyricId, "deleteLyric");
			break;
		case R.id.lyric_detail_download_tv:
			// The file URL comes from the detail reply, so a tap before that reply arrives does
			// nothing.
			if (lyric != null) {
				// The download runs on its own thread, keeping network and file work off the UI
				// thread; the file is named after the lyric id inside AppConfig.lyricDir.
				new Thread(new LyricDownloadTask(this, lyric.getUrl(), new File(AppConfig.lyricDir),
						"lyric_" + lyricId + ".txt")).start();
			}
			break;
		}
	}
}
