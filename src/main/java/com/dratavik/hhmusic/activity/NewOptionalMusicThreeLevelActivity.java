/*
 * Shows a paged list whose content depends on the "type" extra: server accompaniments for most
 * types, the user's lyrics for "4" and the user's lyric collection for "5". initView reads the
 * extras, wires row taps to a preview player and wires pull-to-refresh to resetPage. initData
 * creates the RequestManager that loadData needs, and each reply reaches onResponse under the
 * action name passed with its request. The shared fields firstPage, pageIndex and isLoadingMore
 * decide whether a reply replaces or extends the rows, and the reply's total decides whether the
 * load-more listener stays attached. The use button passes the selected row on to lyric editing or
 * recording.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.AccompanimentListAdapter;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.AccDetailsListBean;
import com.dratavik.hhmusic.bean.AccompanimentThree;
import com.dratavik.hhmusic.bean.MyCenterLyricBean;
import com.dratavik.hhmusic.bean.MyCenterLyricCollectBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.utils.location.LocationHelper;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class NewOptionalMusicThreeLevelActivity extends BaseActivity implements View.OnClickListener, RefreshLayout.OnLoadListener {

    private TextView backTextView;
    private TextView titleTextView;
    private TextView useTextView;

    private ListView listView;
    /**
     * Holds the "hid" extra, or the "code" extra when "hid" is empty; it is sent only with the
     * accompaniment request.
     */
    private String hid = "";
    private RequestManager requester;
    private AccDetailsListBean accDetails;
    /**
     * Kept as the reply's total in text form and parsed with Integer.parseInt when it is compared
     * with the row count, so a non-numeric value throws NumberFormatException.
     */
    private String total;
    private String title;
    String type;
    MediaPlayer mediaPlayer;
    AccompanimentListAdapter adapter;
    RefreshLayout refreshLayout;
    MyCenterLyricBean lyricBean;
    MyCenterLyricCollectBean lyricCollectBean;
    /**
     * Rows for the accompaniment reply only; the lyric types keep their rows inside lyricBean and
     * lyricCollectBean instead.
     */
    List<AccompanimentThree> accList = new ArrayList<AccompanimentThree>();
    /**
     * Zero-based page number sent with each request. resetPage sets it to 0 and onLoad increments
     * it; pageSize is the number of rows asked for per page.
     */
    int pageIndex = 0;
    int pageSize = 20;
    /**
     * True until the first reply after a reset has been handled, so that reply replaces the rows
     * instead of appending to them.
     */
    protected boolean firstPage = true;

    @Override
    public void initView() {
        LocationHelper.getInstance().setAlpha(30).setColor(Color.parseColor("#131313")).apply(this);
        hid = getIntent().getStringExtra("hid");
        if (TextUtils.isEmpty(hid)) {
            hid = getIntent().getStringExtra("code");
        }
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        // Created up front so releasePlayer has a player to stop even before any row has been
        // tapped.
        mediaPlayer = new MediaPlayer();
        StatusBarUtils.setContentView(this, R.layout.activity_choose_acc_second_level, R.id.optional_music_three_level_status_bar_height_tv);
        backTextView = (TextView) findViewById(R.id.choose_acc_second_back_tv);
        titleTextView = (TextView) findViewById(R.id.choose_acc_second_title_tv);
        useTextView = (TextView) findViewById(R.id.choose_acc_second_use_tv);
        refreshLayout = (RefreshLayout) findViewById(R.id.choose_acc_second_refresh_layout);
        listView = (ListView) findViewById(R.id.choose_acc_second_lv);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views. With the single header added in initData,
                // tapping position 3 gives adapter index 2.
                selectedIndex = position - listView.getHeaderViewsCount();
                adapter.setChoose(selectedIndex);
                // the chosen row is previewed, as in the older accompaniment list
                releasePlayer();
                try {
                    mediaPlayer = new MediaPlayer();
                    // getSelectedItem reads the selectedIndex set just above, so this plays the
                    // row that was tapped.
                    mediaPlayer.setDataSource(getSelectedItem().getUrl());
                    mediaPlayer.setOnPreparedListener(new PreparedListener());
                    // prepareAsync returns at once, and playback starts later in
                    // PreparedListener.onPrepared. If any step throws, the trace is printed and
                    // the row stays marked with no sound.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RefreshUtils.initRefreshLayout(context,refreshLayout, new com.dratavik.hhmusic.utils.RefreshUtils.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetPage();
            }
        }, screenWidth / 7,R.color.home_red_color_D43C33);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Resets paging so the next reply takes the first-page path and replaces the current rows.
     */
    final void resetPage() {
        pageIndex = 0;
        firstPage = true;
        loadData();
    }

    /**
     * 获取数据
     */
    public void loadData() {
        // The action names passed here must match the branches in onResponse, which is the only
        // place replies are handled.
        if ("4".equals(type)) {    //我的歌词
            requester.getMyLyricList(PrefUtils.getString("userid", ""), pageIndex, pageSize, 1,
                    "MyCenterLrcList");
        } else if ("5".equals(type)) {   //我的歌词收藏
            requester.getMyLyricCollectList(PrefUtils.getString("userid", ""), pageIndex, pageSize, 0, "MyCenterLyricCollectList");
        } else {
            // Paging values are sent as strings for this request but as ints for the two lyric
            // requests.
            requester.getAccompanimentList(String.valueOf(pageIndex), String.valueOf(pageSize), hid, type, "acclist", 3);
        }

    }

    @Override
    public void initData() {
        RefreshUtils.addHeaderView(this, listView, R.layout.header_view_swiperefreshutils);
        // Must run before the first loadData or refresh, because loadData calls requester without
        // a null check.
        requester = new RequestManager(this, this);

    }

    @Override
    public void onResponse(String action, Object obj) {
        super.onResponse(action, obj);
        if ("acclist".equals(action)) {
            accDetails = (AccDetailsListBean) obj;
            total = accDetails.getTotal();

            List<AccompanimentThree> list = accDetails.getList();
            // A reply with no list returns early, before the refresh and load-more indicators are
            // turned off.
            if (list == null || accList == null) return;

            // A first-page reply clears the old rows and stops any preview, because the positions
            // of the old rows no longer apply.
            if (firstPage) {
                if (accList != null) {
                    accList.clear();
                    releasePlayer();
                }
            }
            if (!accList.contains(list)) {
                accList.addAll(list);
                // The adapter is built once around accList; later replies change the same list and
                // only notify the adapter.
                if (adapter == null) {
                    adapter = new AccompanimentListAdapter(NewOptionalMusicThreeLevelActivity.this, accList);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            // Cleared after every reply, so only the first reply after a reset replaces the rows.
            firstPage = false;

            // Example: with total "45", pages of 20, 20 and 5 give 45 rows, which is not less than
            // 45, so load-more is detached.
            if (accList.size() < Integer.parseInt(total)) {
                refreshLayout.setOnLoadListener(this);
            } else {
                refreshLayout.setOnLoadListener(null);
                refreshLayout.setLoading(false);
            }
        } else if (action.equals("MyCenterLrcList")) {   //我的歌词
            MyCenterLyricBean lyric = (MyCenterLyricBean) obj;
            total = "" + lyric.getData().getTotal();

            if (lyric != null) {
                if (firstPage) {
                    if (lyricBean == null) {
                        lyricBean = lyric;
                    } else {
                        lyricBean.getData().getList().clear();
                        lyricBean.getData().getList().addAll(lyric.getData().getList());
                    }
                    if (adapter == null) {
                        adapter = new AccompanimentListAdapter(this, lyricBean);
                        listView.setAdapter(adapter);
                    } else {
                        // An adapter left from another list type is replaced with one built on
                        // lyricBean; one whose getType is already 2 is only notified.
                        if (adapter.getType() != 2) {
                            adapter = new AccompanimentListAdapter(this, lyricBean);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    firstPage = false;
                }

                // isLoadingMore is set by onLoad. Here the new page is appended to the rows
                // already shown, and the flag is then cleared.
                if (isLoadingMore) {
                    if (lyricBean != null) {
                        lyricBean.getData().getList().addAll(lyric.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    isLoadingMore = false;
                    refreshLayout.setLoading(false);
                }

                // Same rule as the accompaniment branch: load-more stays attached while fewer rows
                // are held than the reply's total.
                if (lyricBean.getData().getList().size() < Integer.parseInt(total)) {
                    refreshLayout.setOnLoadListener(this);
                } else {
                    refreshLayout.setOnLoadListener(null);
                    refreshLayout.setLoading(false);
                }
                refreshLayout.setRefreshing(false);
            }
        } else if (action.equals("MyCenterLyricCollectList")) {   //我的歌词收藏
            MyCenterLyricCollectBean lyricThree = (MyCenterLyricCollectBean) obj;
            total = "" + lyricThree.getData().getTotal();
            if (lyricThree != null) {
                if (firstPage) {
                    if (lyricCollectBean == null) {
                        lyricCollectBean = lyricThree;
                    } else {
                        lyricCollectBean.getData().getList().clear();
                        lyricCollectBean.getData().getList().addAll(lyricThree.getData().getList());
                    }

                    if (adapter == null) {
                        adapter = new AccompanimentListAdapter(this, lyricCollectBean);
                        listView.setAdapter(adapter);
                    } else {
                        if (adapter.getType() != 3) {
                            adapter = new AccompanimentListAdapter(this, lyricCollectBean);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    firstPage = false;
                }
                if (isLoadingMore) {
                    if (lyricCollectBean != null) {
                        lyricCollectBean.getData().getList().addAll(lyricThree.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    isLoadingMore = false;
                    refreshLayout.setLoading(false);
                }
                refreshLayout.setRefreshing(false);

                if (lyricCollectBean.getData().getList().size() < Integer.parseInt(total)) {
                    refreshLayout.setOnLoadListener(this);
                } else {
                    refreshLayout.setOnLoadListener(null);
                    refreshLayout.setLoading(false);
                }
            }
        }
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void setListener() {
        backTextView.setOnClickListener(this);
        useTextView.setOnClickListener(this);
    }

    /**
     * These keep the last values taken from a selected row and start as ""; a click with no
     * selection leaves them unchanged.
     */
    String url = "";
    String accId = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_acc_second_back_tv: // 返回按钮
                releasePlayer();
                finish();
                break;
            case R.id.choose_acc_second_use_tv: // 使用按钮
                // Casts the adapter's row to AccompanimentThree whatever the list type, and
                // returns null while selectedIndex is -1.
                AccompanimentThree addinfo = getSelectedItem();
                if (addinfo != null) { url = addinfo.getUrl(); accId = addinfo.getId(); }
                // When this screen was opened from lyric editing, it returns there with the chosen
                // row's url and accId ("" when no row is selected), and the pickers close. The flag is
                // cleared so later visits take the normal path.
                if (AppConfig.isFromLyricsEdit) {
                    Intent intent = new Intent(this, LyricsEditActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("accId", accId);
                    startActivity(intent);
                    AppConfig.isFromLyricsEdit = false;
                    releasePlayer();
                    // Closes this screen and the picker screen named here by their class names.
                    AppManager.getInstance().finishActivities("NewOptionalMusicThreeLevelActivity", "OptionalAccAllActivity");
                    return;
                }
                if (addinfo != null) {
                    // For types other than "1" and "3", recording starts with the selected id as
                    // "lrcId" and pendingSong "4", and this screen stays open. For "1" and "3",
                    // the id is sent as "accId" with pendingSong "5", and the named earlier
                    // screens are closed.
                    if (!"1".equals(type) && !"3".equals(type)) {
                        Intent intent = new Intent(this, TestRecordActivity.class);
                        HHApplication app = (HHApplication) getApplication();
                        intent.putExtra("lrcId", addinfo.getId());
                        app.pendingSong = "4";
                        startActivity(intent);
                        break;
                    } else {
                        releasePlayer();
                        HHApplication app = (HHApplication) getApplication();
                        app.pendingSong = "5";
                        Intent intent = new Intent(this, TestRecordActivity.class);
                        intent.putExtra("accId", addinfo.getId());
                        startActivity(intent);
                        // Closes the earlier chooser screens named here, so returning from
                        // recording skips them.
                        AppManager.getInstance().finishActivities("ChooseAccompanySecondLevelActivity", "ChooseAccompanyActivity",
                                "OptionalMusicSwanActivity");
                        releasePlayer();
                    }
                } else {
                    // Shown when no row has been tapped since the screen opened.
                    showToast("至少选择一个");
                }
                break;
        }
    }

    /**
     * The field is set to null after release, so repeated calls do nothing; the next row chosen
     * creates a new player.
     */
    public void releasePlayer() {     //释放mediaplayer
        if (mediaPlayer != null) {
            // The player is stopped before release so that preview sound ends at once.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onLoad() {
        // Posted on refreshLayout, so the delayed load runs on the main thread like the rest of
        // the paging state changes.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Waits 1500 ms before requesting the next page. firstPage is false and
                // isLoadingMore set so the reply is appended.
                pageIndex++;
                firstPage = false;
                isLoadingMore = true;
                loadData();
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        // Redraws the rows on return, so changes made on other screens can show.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Does nothing when playback completes; the preview just ends and the player stays until the
     * next tap or release.
     */
    private class EmptyCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what == 2: the player is prepared; nothing to update here
        }
    };

    class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Sends message 2 to handler before playback starts.
            handler.sendEmptyMessage(2);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new EmptyCompletionListener());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player is released only once an adapter exists.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter != null) {
                releasePlayer();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * -1 means no row is selected, and getSelectedItem then returns null. The row is the
     * adapter's, which also holds the lyric rows of types 4 and 5.
     */
    int selectedIndex = -1;

    /**
     * Uses the adapter's current rows, so after a refresh the same index can point to a different
     * row.
     */
    public AccompanimentThree getSelectedItem() {
        return selectedIndex != -1 ? (AccompanimentThree) adapter.getItem(selectedIndex) : null;
    }

}
