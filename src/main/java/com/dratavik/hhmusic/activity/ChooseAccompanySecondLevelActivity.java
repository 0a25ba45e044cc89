/*
 * Pages through entries for the "hid" and "type" intent extras, plays previews with a MediaPlayer,
 * and hands the chosen entry to TestRecordActivity. initData wraps the shared accompanimentList in
 * an adapter and requests the first page under the key "acclist". onResult appends each returned
 * page to that list and clears the refresh and loading indicators. Pull-to-refresh and load-more
 * listeners send further requests. The use button reads selectedIndex to pick the entry, and the
 * branch it takes depends on type.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.adapter.AccompanyListAdapter;
import com.dratavik.hhmusic.request.RequestHelper;
import com.dratavik.hhmusic.bean.AccDetailsListBean;
import com.dratavik.hhmusic.bean.AccompanimentThree;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChooseAccompanySecondLevelActivity extends BaseActivity implements OnClickListener {

    private TextView backTv, titleTv, useTv;
    private ListView listView;
    RequestHelper presenter;
    MediaPlayer mediaPlayer;
    RefreshLayout refreshLayout;
    AccompanyListAdapter adapter;
    /**
     * The adapter holds this same list object. Changing it and then calling notifyDataSetChanged
     * redraws the rows without a new adapter.
     */
    List<AccompanimentThree> accompanimentList = new ArrayList<AccompanimentThree>();
    AccDetailsListBean detailsBean;
    String hid;
    private String title,total;
    String type;
    /**
     * Paging offset sent with every request as a string. reloadList resets it to 0.
     */
    int offset = 0;
    int pageSize = 20;
    /**
     * -1 means nothing is chosen; getSelectedItem then returns null.
     */
    int selectedIndex = -1;
    /**
     * While true, the next "acclist" result clears the list and stops playback before appending.
     * Every "acclist" result sets it back to false.
     */
    protected boolean firstLoad = true;
    Handler handler = new AccompanyHandler(this);

    @Override
    public void initView() {
        hid=this.getIntent().getStringExtra("hid");
        title=this.getIntent().getStringExtra("title");
        type = this.getIntent().getStringExtra("type");
        // Created once per activity. stopPlayer releases it and sets the field to null, so later
        // calls to stopPlayer do nothing.
        mediaPlayer = new MediaPlayer();
        StatusBarUtils.setContentLayout(this, R.layout.activity_choose_acc_second_level,
                R.id.optional_music_three_level_status_bar_height_tv);
        backTv = (TextView) findViewById(R.id.choose_acc_second_back_tv);
        titleTv = (TextView) findViewById(R.id.choose_acc_second_title_tv);
        useTv = (TextView) findViewById(R.id.choose_acc_second_use_tv);
        refreshLayout = (RefreshLayout) findViewById(R.id.choose_acc_second_refresh_layout);
        listView = (ListView) findViewById(R.id.choose_acc_second_lv);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        listView.setOnItemClickListener(new AccompanimentItemClickListener(this));
        // The trigger distance is a seventh of the screen height in integer division. For example,
        // 1920 px gives 274 px.
        RefreshUtils.initRefreshLayout(context, refreshLayout, new AccompanyRefreshListener(this), screenHeight/7,
                R.color.home_red_color_D43C33);
        refreshLayout.setRefreshing(false);
    }

    class PreparedListener implements OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts only after asynchronous preparation finishes. The handler gets
            // message 2 just before start.
            handler.sendEmptyMessage(2);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
        }
    }

    private class PlaybackCompletionListener implements OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }

    // Requests the first page again
    final void reloadList() {
        offset = 0;
        // The arguments are offset and page size as strings, the group id, the type, the result
        // key and 3. For example, the first page is "0", "20".
        presenter.requestAccList(String.valueOf(offset),
                String.valueOf(pageSize),
                hid,
                type, "acclist", 3);
    }

    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // release frees the native player, and nulling the field keeps a released instance
            // from being stopped again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        if (adapter != null) {
            // Redraws the rows on return, in case their state changed while another screen was in
            // front.
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Playback is stopped only once initData has created the adapter. The key is then
            // passed on to the default handling, which still closes the screen.
            if (adapter != null) {
                stopPlayer();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        // initAdapter sets this adapter on the ListView, so initData must run before initAdapter.
        adapter = new AccompanyListAdapter(this, accompanimentList);
        presenter = new RequestHelper(this, this);
        presenter.requestAccList(String.valueOf(offset),
                String.valueOf(pageSize),
                hid,
                type, "acclist", 3);
    }

    @Override
    public void onResult(String key, Object data) {
        super.onResult(key, data);
        if ("acclist".equals(key)) {
            detailsBean = (AccDetailsListBean) data;
            total = detailsBean.getTotal();
            List<AccompanimentThree> list = detailsBean.getList();
            // When a page comes back with a null list, the current rows stay as they are, but the
            // indicators below are still reset.
            if (list != null && accompanimentList != null) {
                if (firstLoad && accompanimentList != null) {
                    accompanimentList.clear();
                    stopPlayer();
                }
                if (!accompanimentList.contains(list)) {
                    accompanimentList.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
            // Both the refresh and the load-more indicators are cleared after every "acclist"
            // result.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            firstLoad = false;
        }
    }

    @Override
    public void initAdapter() {
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        backTv.setOnClickListener(this);
        useTv.setOnClickListener(this);
        refreshLayout.setOnLoadListener(new LoadMoreListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_acc_second_back_tv:
                stopPlayer();
                finish();
                break;
            case R.id.choose_acc_second_use_tv:
                AccompanimentThree three = getSelectedItem();
                if (three != null) {
                    // For type "1", playback stops, pendingSong becomes "5", and the id is sent as
                    // "accId". For any other type, pendingSong becomes "4" and the id goes as
                    // "lrcId". That path neither stops playback nor closes any screens.
                    if ("1".equals(type)) {
                        stopPlayer();
                        ((HHApplication) getApplication()).pendingSong = "5";
                        Intent intent = new Intent(this, TestRecordActivity.class);
                        intent.putExtra("accId", three.getId());
                        startActivity(intent);
                        // Closes the named choice screens, so going back from the recorder does
                        // not land on them.
                        AppManager.getInstance().finishActivities("ChooseAccompanySecondLevelActivity", "ChooseAccompanyActivity", "OptionalMusicSwanActivity");
                        stopPlayer();
                    } else {
                        Intent intent = new Intent(this, TestRecordActivity.class);
                        HHApplication app = (HHApplication) getApplication();
                        intent.putExtra("lrcId",three.getId());
                        app.pendingSong = "4";
                        startActivity(intent);
                    }
                } else {
                    // Shown when selectedIndex is still -1.
                    showMessage("至少选择一个");
                }
                break;
        }
    }

    public AccompanimentThree getSelectedItem() {
        if (selectedIndex != -1) {
            return accompanimentList.get(selectedIndex);
        }
        return null;
    }
}
