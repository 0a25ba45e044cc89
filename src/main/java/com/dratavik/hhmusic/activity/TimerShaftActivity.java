/*
 * Shows the user's diary entries in a paged list with pull-to-refresh and load-more, and sends
 * taps on an entry to viewer, editor, publish and delete actions. initData must run before
 * bindData and initListener, because both use the adapter it creates over diaryList; it also
 * creates the RequestManager that every load needs. LoadCallback and LoadListener start list
 * requests, and DiaryItemClickListener starts publish and delete requests. Every answer returns to
 * onSuccess, which picks its branch by the tag string "diary", "del" or "openDiary". The static
 * listeners hold the activity only through a WeakReference, so a callback that arrives after the
 * screen is gone does nothing.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dratavik.hhmusic.http.RequestManager;
import com.dratavik.hhmusic.adapter.TimerShaftAdapter;
import com.dratavik.hhmusic.bean.TimerShaftBean;
import com.dratavik.hhmusic.bean.TimerShaftListBean;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.utils.TextHelper;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 时光轴日记列表
 */
public class TimerShaftActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView, newNoteView;
    private ImageView playImgView;
    private ListView listView;
    private View headerView, footerView;
    private RelativeLayout playShowLayout;
    private RefreshLayout refreshLayout;

    private TimerShaftAdapter adapter;
    /**
     * When true, the next "diary" answer replaces diaryList instead of appending to it; onSuccess
     * sets it back to false after every diary answer.
     */
    protected boolean firstLoad = true;

    /**
     * page is sent as a string together with pageSize 10; loadDiary resets it to 0, and each
     * load-more adds one.
     */
    int page = 0, pageSize = 10;

    /**
     * Filled in initView with a 500 ms scale from nothing to full size.
     */
    private AnimationSet animationSet;

    /**
     * onSuccess clears, adds to and removes from this same instance, then calls
     * notifyDataSetChanged; the adapter was built over this instance in initData.
     */
    List<TimerShaftListBean> diaryList = new ArrayList<TimerShaftListBean>();

    /**
     * Read from the launching intent's "userId" extra; it is passed on as "hid" to the audio
     * screens and as "userId" to the text viewer.
     */
    private String userId;
    private MediaPlayer mediaPlayer;
    /**
     * Both the overlay tap and the back key check this flag to close the overlay instead of acting
     * normally.
     */
    private Boolean playing = false;
    /**
     * Index in diaryList of the entry last sent for delete or publish, read back when that answer
     * arrives; -1 means nothing has been chosen yet.
     */
    int selectedPosition = -1;
    TimerShaftBean timerShaftBean;
    /**
     * Its answers come back through onSuccess, matched by the url argument.
     */
    RequestManager presenter;

    @Override
    public void initView() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // Only one player is made here; stopMusic releases it and nulls the field.
        mediaPlayer = new MediaPlayer();
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_sound_note_timer);
        headerView = View.inflate(this, R.layout.timer_shaft_lv_header, null);
        footerView = View.inflate(this, R.layout.timer_shaft_lv_footer, null);
        backView = (ImageView) this.findViewById(R.id.timer_back_iv);
        newNoteView = (ImageView) this.findViewById(R.id.timer_new_soundnote_iv);
        listView = (ListView) this.findViewById(R.id.timer_lv);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.timer_refresh_layout);
        playShowLayout = (RelativeLayout) this.findViewById(R.id.timer_play_showimg_rl);
        playImgView = (ImageView) this.findViewById(R.id.timer_play_img_iv);
        // On older platform versions a ListView only accepts header and footer views before
        // setAdapter, which bindData calls later.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        // Pulls on the refresh layout are reported to LoadCallback; screenHeight / 7 uses integer
        // division, so a height of 1920 gives 274.
        RefreshUtils.initRefreshLayout(context, refreshLayout, new LoadCallback(this), screenHeight / 7, R.color.home_red_color_D43C33);
        animationSet = new AnimationSet(true);
        // Scales both axes from 0 to 1 around the view's centre, with the pivot at half of its own
        // width and height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);

    }

    /**
     * Refresh and reload both set firstLoad, so the next answer replaces the list, and both go
     * through loadDiary, which also sets page back to 0.
     */
    static class LoadCallback implements RefreshUtils.RefreshCallback {
        private final WeakReference<TimerShaftActivity> mActivity;

        public LoadCallback(TimerShaftActivity activity) {
            this.mActivity = new WeakReference<TimerShaftActivity>(activity);
        }

        @Override
        public void onRefresh() {
            TimerShaftActivity activity = mActivity.get();
            if (activity != null) {
                activity.page = 0;
                activity.firstLoad = true;
                activity.loadDiary();
            }
        }

        @Override
        public void onReload() {
            TimerShaftActivity activity = mActivity.get();
            if (activity != null) {
                activity.firstLoad = true;
                activity.loadDiary();
            }
        }
    }

    /**
     * Always asks for page 0; the "diary" tag sends the answer to the list branch of onSuccess.
     */
    final void loadDiary() {
        page = 0;
        presenter.getDiaryList("0", String.valueOf(page), String.valueOf(pageSize), "diary");
    }

    @Override
    public void initData() {
        adapter = new TimerShaftAdapter(this, diaryList);
        presenter = new RequestManager(this, this);
    }

    @Override
    public void onSuccess(String url, Object object) {
        super.onSuccess(url, object);
        if ("diary".equals(url)) {
            // For the "diary" tag the result object is a TimerShaftBean.
            timerShaftBean = (TimerShaftBean) object;
            List<TimerShaftListBean> temp_list = timerShaftBean.getList();
            // A null or empty page leaves the shown list as it is, so a load-more past the end
            // keeps the old rows.
            if (temp_list != null && temp_list.size() > 0) {
                // On a first load or a refresh, the old rows are cleared before page 0 is added,
                // so the list is replaced rather than extended.
                if (firstLoad) {
                    if (diaryList != null) {
                        diaryList.clear();
                    }
                }
                Log.e("tag", "temp_list===" + temp_list);
                diaryList.addAll(temp_list);
                adapter.notifyDataSetChanged();
            }
            // Both the refresh and load-more indicators stop on every diary answer, even an empty
            // one.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            firstLoad = false;
            // The empty-diary hint appears only if no rows are shown at all; an empty page 3 after
            // 30 rows shows nothing.
            if (diaryList.size() <= 0) {
                showToast("您还没有写过日记\n赶快去创作一篇吧！");
            }
        } else if ("del".equals(url)) {
            // The bounds check stops a -1 or out-of-range selectedPosition from throwing when the
            // delete answer arrives.
            if (selectedPosition >= 0 && selectedPosition < diaryList.size()) {
                diaryList.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                showToast("删除成功");
            }
        } else if ("openDiary".equals(url)) {
            // Status 1 marks the row as public; the publish tap only sends a request for rows
            // whose status is 2.
            diaryList.get(selectedPosition).setStatus(1);
            adapter.notifyDataSetChanged();
            showToast("公开成功");
        }
    }

    @Override
    public void bindData() {
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        newNoteView.setOnClickListener(this);
        playShowLayout.setOnClickListener(this);
        refreshLayout.setOnLoadListener(new LoadListener(this));
        adapter.setOnItemClickListener(new DiaryItemClickListener(this));
    }

    /**
     * Acts on a tap inside a row according to the id of the tapped view; the row area, its icon
     * and its label share one case, so all three behave the same. Each action stops playback
     * first.
     */
    static class DiaryItemClickListener implements TimerShaftAdapter.ItemClickListener {
        private final WeakReference<TimerShaftActivity> mActivity;

        public DiaryItemClickListener(TimerShaftActivity activity) {
            this.mActivity = new WeakReference<TimerShaftActivity>(activity);
        }

        @Override
        public void onItemClick(View v, int p, TimerShaftListBean diary) {
            TimerShaftActivity activity = mActivity.get();
            if (activity != null) {
                switch (v.getId()) {
                    case R.id.timershaft_lv_item_lyric_imgview:
                    case R.id.timershaft_lv_item_lyric_rl:
                        activity.stopMusic();
                        // Only the file types "audio" and "text" open a screen; any other type
                        // does nothing.
                        if (diary.getFileType().equals("audio")) {
                            Intent intent = new Intent(activity, LocalRecorderListener.class);
                            intent.putExtra("diaryId", diary.getDiaryId());
                            intent.putExtra("hyType", diary.getHyType());
                            intent.putExtra("hid", activity.userId);
                            activity.startActivity(intent);
                        } else if (diary.getFileType().equals("text")) {
                            Intent intent = new Intent(activity, NoteTextListenerActivity.class);
                            intent.putExtra("diaryId", diary.getDiaryId());
                            intent.putExtra("hyType", diary.getHyType());
                            intent.putExtra("userId", activity.userId);
                            activity.startActivity(intent);
                        }
                        break;
                    case R.id.timershaft_lv_item_menu_open_rl:
                    case R.id.timershaft_lv_item_menu_open_iv:
                    case R.id.timershaft_lv_item_menu_open_tv:
                        activity.stopMusic();
                        // selectedPosition is stored with the request so that onSuccess can mark
                        // this row as status 1.
                        if (diary.getStatus() == 2) {
                            activity.presenter.openDiary(diary.getDiaryId());
                            activity.selectedPosition = p;
                        } else {
                            activity.showToast("已经公开了");
                        }
                        break;
                    case R.id.timershaft_lv_item_menu_del_rl:
                    case R.id.timershaft_lv_item_menu_del_iv:
                    case R.id.timershaft_lv_item_menu_del_tv:
                        activity.stopMusic();
                        // The position is stored before the request, so the "del" answer removes
                        // this row.
                        activity.selectedPosition = p;
                        activity.presenter.deleteDiary(diary.getDiaryId(), diary.getHyTypeId());
                        break;
                    case R.id.timershaft_lv_item_menu_edit_rl:
                    case R.id.timershaft_lv_item_menu_edit_iv:
                    case R.id.timershaft_lv_item_menu_edit_tv:
                        activity.stopMusic();
                        if (diary.getFileType().equals("audio")) {
                            Intent intent = new Intent(activity, LocalRecorderEdit.class);
                            intent.putExtra("diary_id", diary.getDiaryId());
                            intent.putExtra("hyType", diary.getHyType());
                            intent.putExtra("hid", activity.userId);
                            activity.startActivity(intent);
                        } else if (diary.getFileType().equals("text")) {
                            // The text editor is opened for a result with request code 0, and the
                            // content is passed through TextHelper.formatContent first.
                            Intent i = new Intent(activity, NoteTextEditorActivity.class);
                            String content = diary.getContent();
                            String text = TextHelper.formatContent(content);
                            i.putExtra("content", text);
                            i.putExtra("mood", diary.getMood());
                            i.putExtra("hyType", diary.getHyType());
                            i.putExtra("diary_id", diary.getDiaryId());
                            activity.startActivityForResult(i, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Load-more at the end of the list: firstLoad is set to false so rows are appended, and page
     * is increased before the request. After page 0, the first load-more asks for page 1.
     */
    static class LoadListener implements RefreshLayout.OnLoadListener {
        private final WeakReference<TimerShaftActivity> mActivity;

        public LoadListener(TimerShaftActivity activity) {
            this.mActivity = new WeakReference<TimerShaftActivity>(activity);
        }

        @Override
        public void onLoad() {
            TimerShaftActivity activity = mActivity.get();
            if (activity != null) {
                activity.firstLoad = false;
                activity.page++;
                activity.presenter.getDiaryList("0", String.valueOf(activity.page), String.valueOf(activity.pageSize)
                        , "diary");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer_back_iv:
                stopMusic();
                this.finish();
                break;
            case R.id.timer_new_soundnote_iv:
                stopMusic();
                // Writing a new entry needs a login; without one, toLogin is called instead.
                if (isLogin()) {
                    openActivity(SoundDiary.class);
                } else {
                    toLogin();
                }
                break;
            case R.id.timer_play_showimg_rl:
                // The overlay tap only acts while playing. It stops the sound, hides the overlay
                // and clears the image animation.
                if (playing) {
                    stopMusic();
                    playShowLayout.setVisibility(View.GONE);
                    resetView();
                    playing = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops and releases the player, then nulls the field, so later calls skip the block. The
     * click handlers that leave this screen call it first.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Takes the play overlay's image back to its start. */
    private void resetView() {
        playImgView.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While playing, back closes the overlay instead of leaving the screen.
            if (playing) {
                stopMusic();
                playShowLayout.setVisibility(View.GONE);
                playing = false;
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMusic();
    }
}
