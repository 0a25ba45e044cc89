/*
 * Shows a pageable list of lyrics for the category named by the "code" extra, titled by the
 * "title" extra. initData asks for the first page as "lyriclist". A "lyriclist" reply replaces the
 * list and the adapter. A "lyriclist1" reply appends a further page or, when the page is empty,
 * tells the user everything is loaded. Refresh and load-more go to listener objects that receive
 * this activity.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.adapter.LyricSecondLevelAdapter;
import com.dratavik.hhmusic.bean.LyricsSeconde;
import com.dratavik.hhmusic.listview.PullRefreshAndLoadMoreListView;
import com.dratavik.hhmusic.utils.StatusBarUtils;

import java.util.List;

public class NewOptionalLyricSecondLevelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 控件
    private ImageView backButton;
    private TextView titleText;
    PullRefreshAndLoadMoreListView lyricListView;

    // 数据
    RequestManager dataLoader;
    private List<LyricsSeconde> lyrics; // 歌词list
    private List<LyricsSeconde> moreLyrics; // 歌词list
    private LyricSecondLevelAdapter lyricAdapter;
    String code;
    private String title;

    int pageSize = 10;

    Handler handler = new LyricHandler(this);

    @Override
    public void initLayout() {
        StatusBarUtils.initStatusBar(this, R.layout.activity_optional_lyric_template_v21, R.id.optional_word_template_status_bar_height_tv);
        code = getIntent().getStringExtra("code");
        title = getIntent().getStringExtra("title");

        findViews();
        titleText.setText(title);
    }

    /**
     * Called from initLayout and again after each appended page; each call looks up the same views
     * and registers their click listeners again.
     */
    final void findViews() {
        // 顶部标题栏
        backButton = (ImageView) findViewById(R.id.optional_word_template_back_iv);
        titleText = (TextView) findViewById(R.id.optional_lyric_template_title_tv);

        lyricListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.optional_word_listview_template);

        backButton.setOnClickListener(this);
        lyricListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        dataLoader = new RequestManager(this, this);
        // The first page is offset 0 with 10 items.
        dataLoader.getLyricList(code, 0, 10, "lyriclist");
    }

    @Override
    public void initOther() {
    }

    @Override
    public void setListeners() {
        lyricListView.setOnRefreshListener(new LyricRefreshListener(this));
        lyricListView.setOnLoadMoreListener(new LyricLoadMoreListener(this));
    }

    @Override
    public void onResult(String type, Object result) {
        super.onResult(type, result);
        if ("lyriclist".equals(type)) {
            lyrics = (List<LyricsSeconde>) result;
            // a refresh shows its list in a new adapter (the old one holds the old list)
            lyricAdapter = null;
            refreshAdapter();
        }
        if ("lyriclist1".equals(type)) {
            // An appended page needs lyrics from an earlier "lyriclist" reply; its items go into
            // that same list the adapter holds.
            moreLyrics = (List<LyricsSeconde>) result;
            if (moreLyrics.size() > 0) {// 判断是否加载完成
                lyrics.addAll(moreLyrics);
                findViews();
                refreshAdapter();
            } else {
                // An empty page is how the end of the list is detected; nothing is added.
                Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshAdapter() {
        // An adapter is made when there is none (at first and after a refresh), with the list current
        // at that moment. Later pages only notify it.
        if (lyricAdapter == null) {
            lyricAdapter = new LyricSecondLevelAdapter(this, lyrics);
            lyricListView.setAdapter(lyricAdapter);
        } else {
            lyricAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row taps are registered but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.optional_word_template_back_iv: // 返回
                finish();
                break;
            default:
                break;
        }
    }
}
