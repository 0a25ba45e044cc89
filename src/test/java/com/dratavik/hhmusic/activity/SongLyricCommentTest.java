/*
 * Tests the song detail, lyric detail and comment screens and NewSongDetail against the stub
 * server. Each test starts a fresh server and sets the base URL. waitFor polls with small looper
 * steps and fails the test on a timeout, and login stores the chosen account's id and token as
 * preferences. openSong pauses the choreographer, gives the stub's tone.wav a 3 s duration, binds
 * a created PlayService and opens a song, with newest-list extras when a position is given.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dratavik.hhmusic.api.DataCallback;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.CacheUtils;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Song detail, lyric detail, comments and NewSongDetail against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SongLyricCommentTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds (requests and downloads are on threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This runs at most 500 rounds of 10 ms real sleep and 1 ms of looper time, about 5 s real
        // but only 0.5 s simulated. Unlike the other helpers it asserts rather than returning the
        // result.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // a millisecond on, so that frames held back (ShadowChoreographer paused) can run
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void login(String phone, String password) throws InterruptedException {
        // A one-element array lets the anonymous callback hand the person back.
        final PersonBean[] person = new PersonBean[1];
        new RequestManager(app, new DataCallback() {
            public void onProgress(String tag, Object data) {
            }

            public void onSuccess(String tag, Object data) {
                person[0] = (PersonBean) data;
            }

            public void onError(String tag, Object msg) {
            }

            public void onFinish(String tag, Object data) {
            }
        }).login(phone, password, "login");
        // An error reply leaves the slot null, so waitFor fails the test.
        waitFor(() -> person[0] != null);
        PrefUtils.putString("userid", "" + person[0].getId());
        PrefUtils.putString("usertoken", person[0].getToken());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Compares drawables by the resource id the background was created from.
     */
    private static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private SongDetailActivity openSong(String songId, int position) {
        // frames (the turning disc) run only as the clock is moved on, not on every idle
        ShadowChoreographer.setPaused(true);
        // The stub's tone.wav gets a 3000 ms duration and no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.fileUrl("tone.wav")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The service is created but not started, then handed to bind requests for PlayService.
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent()));
        Intent intent = new Intent(app, SongDetailActivity.class).putExtra("songId", songId);
        // A negative position opens the song without list extras, so the page has no list to step
        // through.
        if (position >= 0) {
            intent.putExtra("currentPosition", position).putExtra("maxSongCount", 22).putExtra("fromWhere", "new");
        }
        return Robolectric.buildActivity(SongDetailActivity.class, intent).setup().get();
    }

    @Test
    public void songPagePlaysPausesSeeksStopsAtTheEndAndStepsThroughItsList() throws Exception {
        final SongDetailActivity a = openSong("22", 0);
        waitFor(() -> a.playService != null && a.playService.isPlaying());
        // a device reports PlayService's prepare(); Robolectric drops that event as play starts at once
        MediaPlayer player = a.playService.getMediaPlayer();
        shadowOf(player).getOnPreparedListener().onPrepared(player);
        // A zero seek delay makes seekTo take effect at once.
        shadowOf(player).setSeekDelay(0);
        assertEquals("归途", text(a.getWindow().getDecorView(), R.id.song_detail_title_tv));
        assertEquals(R.drawable.song_detail_pause_btn, resId(a.playButton));
        assertTrue(a.discView.getAnimation() != null);

        // progress bar and mm:ss follow the player (the timer ticks on its own thread)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // 1500 ms of a 3000 ms song is 50%, and the clock truncates 1.5 s to 00:01.
        waitFor(() -> a.progressBar.getProgress() == 50);
        assertEquals("00:01", a.timeText.getText().toString());

        a.playButton.performClick();
        assertFalse(a.playService.isPlaying());
        assertEquals(R.drawable.song_detail_play_btn, resId(a.playButton));
        assertNull(a.discView.getAnimation());
        a.playButton.performClick();
        assertTrue(a.playService.isPlaying());

        // seeking when the drag ends: the bar is a percentage of the song
        a.progressBar.setProgress(80);
        shadowOf(a.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.progressBar);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // 80% of 3000 ms is 2400 ms, and the 20 ms idle that follows gives 2420, within 20.
        assertEquals(2420, a.playService.getCurrentPosition(), 20);

        // at the end: still disc, empty bar, 00:00, play icon
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(a.playService.isPlaying());
        assertNull(a.discView.getAnimation());
        assertEquals(0, a.progressBar.getProgress());
        assertEquals("00:00", a.timeText.getText().toString());
        assertEquals(R.drawable.song_detail_play_btn, resId(a.playButton));

        // the lyric file was downloaded and is shown
        waitFor(() -> a.lyricText.getText().toString().startsWith("归途\n路灯一盏一盏"));

        // header pager: the dot of the page shown is the focused one
        ((ViewPager) a.findViewById(R.id.songdetail_header_viewpager)).setCurrentItem(1);
        assertEquals(R.drawable.page_indicator_focused, resId(a.indicators[1]));
        assertEquals(R.drawable.page_indicator_unfocused, resId(a.indicators[0]));

        // previous and next of the newest list (22, 21, ...); none before the first
        a.findViewById(R.id.song_detail_prev_tv).performClick();
        assertEquals("已经是第一首了", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.song_detail_next_tv).performClick();
        // Next goes from song 22 to 21 in the newest list and starts playing it.
        waitFor(() -> "21".equals(a.songId) && a.playService.isPlaying());
        assertEquals("清晨", text(a.getWindow().getDecorView(), R.id.song_detail_title_tv));
    }

    @Test
    public void songCommentsLoadTenAtATimeOpenTheCommentScreenAndAReportIsSent() throws Exception {
        final SongDetailActivity a = openSong("1", -1);
        // The first page loads 10 of the song's 12 comments.
        waitFor(() -> a.commentList.size() == 10);
        // Opened without list extras, the page hides the next button.
        assertEquals(View.GONE, a.findViewById(R.id.song_detail_next_tv).getVisibility());
        assertEquals("评论(12)", text(a.loadMoreView, R.id.song_detail_comment_count_tv));
        new SongDetailLoadMoreListener(a).onLoadMore();
        // The looper moves a second on for any delay in loading more; the second page brings the
        // total to 12, with index 11 the last.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        waitFor(() -> a.commentList.size() == 12);
        assertEquals("旋律很好听", a.commentList.get(11).getContent());

        a.findViewById(R.id.song_detail_comment_tv).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
        // The comment screen gets the song id and the flag that it was opened from the song page.
        assertTrue(started.getBooleanExtra("fromSongDetail", false));

        // the last reason cancels; another one is sent
        a.findViewById(R.id.song_detail_report_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The last reason is at index length - 1.
        shadowOf(dialog).clickOnItem(a.reportReasons.length - 1);
        assertFalse(dialog.isShowing());
        // Waits in real time so that any report would have answered. No toast has appeared, so
        // nothing was sent.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.song_detail_report_tv).performClick();
        // Reason 1 sends a report, and the stub confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lyricPageShowsCommentsDownloadsReportsAndDeletesMyOwnLyric() throws Exception {
        Intent intent = new Intent(app, LyricDetailActivity.class).putExtra("lyric_id", "1")
                .putExtra("isFromPersonal", "isFromPersonal");
        ActivityController<LyricDetailActivity> c = Robolectric.buildActivity(LyricDetailActivity.class, intent).setup();
        final LyricDetailActivity a = c.get();
        // The lyric header is found through commentListView, and waiting for the name ensures the
        // detail request has answered.
        waitFor(() -> text(a.commentListView, R.id.lyric_detail_name_tv).equals("等风来"));
        assertTrue(text(a.commentListView, R.id.lyric_detail_content_tv).startsWith("等风来\n等一场不期而遇"));
        waitFor(() -> text(a.commentListView, R.id.lyric_detail_comment_count_tv).equals("评论(2)"));

        a.commentListView.findViewById(R.id.lyric_detail_download_tv).performClick();
        waitFor(() -> a.sizeTextView.getText().length() > 0);
        File file = new File(AppConfig.lyricDir, "lyric_1.txt");
        // The size text matches the formatted size of the downloaded lyric_1.txt.
        assertEquals(CacheUtils.getFormatSize(AppConfig.lyricDir, "lyric_1.txt"), a.sizeTextView.getText().toString());
        assertTrue(file.length() > 0);
        file.delete();

        a.findViewById(R.id.lyric_detail_report_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // someone else's lyric is not deleted; the writer's is, and the caller hears it
        login("13800000001", "hh123456");
        a.findViewById(R.id.lyric_detail_delete_tv).performClick();
        waitFor(() -> "只能删除自己的歌词".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The default is true, so a false value shows the result intent carries isDel set to
        // false.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("isDel", true));
        // The writer's account deletes the lyric, and the screen closes with result code 1302 and
        // isDel true.
        login("13900000002", "hh654321");
        a.findViewById(R.id.lyric_detail_delete_tv).performClick();
        waitFor(a::isFinishing);
        assertEquals(1302, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isDel", false));
    }

    @Test
    public void commentScreenRefreshesLoadsMorePostsRepliesAndLikes() throws Exception {
        Intent intent = new Intent(app, CommentActivity.class).putExtra("id", "1").putExtra("fromSongDetail", true);
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        final CommentActivity a = c.get();
        // The first load brings all 12 comments.
        waitFor(() -> a.commentBean != null && a.commentBean.getData().getList().size() == 12);
        assertEquals("评论(12)", a.titleView.getText().toString());
        // pages of five: a pull-to-refresh gives the first five, loading more the next five
        a.limit = 5;
        // A refresh replaces the list with the first five, and loading more appends the next five,
        // for 10 in all.
        new RefreshCallback(a).onRefresh();
        waitFor(() -> a.commentBean.getData().getList().size() == 5);
        a.onLoadMore();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitFor(() -> a.commentBean.getData().getList().size() == 10);

        // logged out, writing opens the account login
        a.findViewById(R.id.comment_add_iv).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login("13800000001", "hh123456");
        a.findViewById(R.id.comment_add_iv).performClick();
        // Whitespace alone counts as empty and is refused.
        a.inputEdit.setText("  ");
        ShadowDialog.getLatestDialog().findViewById(R.id.song_detal_send_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        a.inputEdit.setText("第一次来");
        ShadowDialog.getLatestDialog().findViewById(R.id.song_detal_send_btn).performClick();
        // The new comment goes to the top of the list, and the title count rises from 12 to 13.
        waitFor(() -> "第一次来".equals(a.commentBean.getData().getList().get(0).getContent()));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("评论(13)", a.titleView.getText().toString());

        // reply to the newest comment from its row
        View row = a.commentAdapter.getView(0, null, a.refreshLayout);
        row.findViewById(R.id.comment_item_reply_tv).performClick();
        // The reply hint names the author of the comment being answered.
        assertEquals("回复哼哼小王：", a.inputEdit.getHint().toString());
        a.inputEdit.setText("补充一句");
        ShadowDialog.getLatestDialog().findViewById(R.id.song_detal_send_btn).performClick();
        waitFor(() -> "补充一句".equals(a.commentBean.getData().getList().get(0).getContent()));
        assertEquals("哼哼小王", a.commentBean.getData().getList().get(0).getReplyUsername());

        // like once; a second like is refused
        a.commentAdapter.getView(1, null, a.refreshLayout).findViewById(R.id.comment_item_like_tv).performClick();
        waitFor(() -> a.commentBean.getData().getList().get(1).getPraiseCount() == 1);
        assertEquals(1, a.commentBean.getData().getList().get(1).getIsPraise());
        // A freshly built row for the same comment is clicked again, and the stub refuses the
        // second like.
        a.commentAdapter.getView(1, null, a.refreshLayout).findViewById(R.id.comment_item_like_tv).performClick();
        waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newSongDetailCollapsesAndExpandsOnATap() {
        NewSongDetail a = Robolectric.buildActivity(NewSongDetail.class).setup().get();
        View content = a.findViewById(R.id.song_player_content);
        // The height is taken before collapsing, because the collapsed offset depends on it.
        int height = a.scrollView.getHeight();
        content.performClick();
        // 1100 ms lets the collapse animation finish.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(a.isCollapsed);
        // Collapsed, the scroll view is moved up by its height less 150.
        assertEquals(150 - height, a.scrollView.getTranslationY(), 0.5f);
        assertTrue(a.coverImage.getAnimation() != null && a.findViewById(R.id.song_detail_name_tv).getAnimation() != null);
        content.performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(a.isCollapsed);
        assertEquals(0, a.scrollView.getTranslationY(), 0.5f);
        content.performClick();
        // Of the two quick taps, only the first takes effect, so the view ends collapsed.
        content.performClick();   // a second tap while it collapses
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(a.isCollapsed);
    }
}
