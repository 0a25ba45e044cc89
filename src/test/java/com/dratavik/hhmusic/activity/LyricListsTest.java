/*
 * Drives three lyric-writing screens under Robolectric against the stub server that LyricsTestBase
 * starts: the drafts list, one category's lyric list, and the local upload list. Each test starts
 * a real activity, then feeds it clicks, fake touches and scroll callbacks, and uses await to poll
 * adapter counts, toasts or files the server has stored. The drafts test depends on the order of
 * its steps, because each deletion changes the row count that later asserts and the final
 * past-the-end load expect. idle and swipe are the local helpers: one advances the main looper,
 * the other fakes a horizontal drag.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.listview.PullRefreshAndLoadMoreListView;
import com.dratavik.hhmusic.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Writing lyrics: the drafts list, a lyric category's list, local uploads. */
public class LyricListsTest extends LyricsTestBase {
    /**
     * Moves the main looper's clock on by 100 ms and runs whatever falls due, so layout passes and
     * short delayed posts finish before child views are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sends a DOWN at fromX and an UP at toX 100 ms later, both at y 10, with no MOVE between;
     * equal x values act as a tap, and a smaller toX acts as a leftward swipe.
     */
    private static void swipe(View row, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void draftsListLoadsMoreSwipeDeletesMultiDeletesAndOpensADraft() throws Exception {
        login();
        LrcDraftsActivity list = Robolectric.setupActivity(LrcDraftsActivity.class);
        // The first page holds 20 drafts; the adapter stays null until the first reply arrives, so
        // the null check must come first.
        assertTrue(await(() -> list.adapter != null && list.adapter.getCount() == 20));
        assertEquals(View.VISIBLE, list.editView.getVisibility());
        list.finishLoadMore();
        // The next page adds 3 rows: 20 + 3 = 23.
        assertTrue(await(() -> list.adapter.getCount() == 23));

        // swipe the first row to the left: its delete button deletes that draft
        ListView lv = list.findViewById(R.id.drafts_item_layout_listview);
        idle();
        // Child 1 is adapter item 0: the tap at the end of this test on child 1 opens getItem(0)'s
        // hid. Every child index here is therefore one past its item index.
        View row = lv.getChildAt(1);
        swipe(row, 300, 100);
        idle();
        View delete = lv.getChildAt(1).findViewById(R.id.drafts_item_del_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        list.onItemSwipe(row, 3, 0, 1);   // a swipe that ends in another state deletes nothing
        delete.performClick();
        // The delete button removes exactly one draft: 23 − 1 = 22.
        assertTrue(await(() -> list.adapter.getCount() == 22));

        // a draft deleted elsewhere: its delete fails, and deleting still works after
        String gone = ((DraftsListBean.DataEntity.ListEntity) list.adapter.getItem(0)).getHid();
        call(r -> r.deleteDrafts(gone, "d"));
        // Unlike the call above, which ends with 1, this swipe callback ends with 2 and does send
        // a delete; for the missing draft the server's refusal comes back as a toast.
        list.onItemSwipe(row, 3, 0, 2);
        assertTrue(await(() -> "草稿不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("草稿22", ((DraftsListBean.DataEntity.ListEntity) list.adapter.getItem(0)).getTitle());

        // edit mode: tick two drafts, delete both
        list.editView.performClick();
        assertEquals("取消编辑", list.editView.getText().toString());
        assertEquals(View.VISIBLE, list.delAllLayout.getVisibility());
        list.findViewById(R.id.drafts_del_all_tv).performClick();
        assertEquals("请至少选择一个", ShadowToast.getTextOfLatestToast());
        idle();
        // Ticks children 1 and 2, that is items 0 and 1; deleting both leaves 22 − 2 = 20 and ends
        // edit mode.
        lv.getChildAt(1).findViewById(R.id.drafts_item_cb).performClick();
        lv.getChildAt(2).findViewById(R.id.drafts_item_cb).performClick();
        list.findViewById(R.id.drafts_del_all_tv).performClick();
        assertTrue(await(() -> list.adapter.getCount() == 20));
        assertEquals("编辑", list.editView.getText().toString());
        // The server's own total, read directly through drafts(), agrees with the 20 rows left on
        // screen.
        assertEquals("20", drafts().getData().getTotal());
        list.finishLoadMore();   // a page past the end, as a stale total asks for: the rows stay
        // Runs 1600 ms of looper time, so a delayed end of that load fires before loadingMore is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(await(() -> !list.loadingMore));
        assertEquals(20, list.adapter.getCount());

        // a tap opens the draft in the editor
        idle();
        swipe(lv.getChildAt(1), 100, 100);
        Intent open = next(list);
        assertEquals(LyricsEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(((DraftsListBean.DataEntity.ListEntity) list.adapter.getItem(0)).getHid(), open.getStringExtra("lrcId"));
        // setUp cleared isFromDraft, so true here can only come from opening the draft.
        assertTrue(AppConfig.isFromDraft);
    }

    @Test
    public void categoryListPagesAndRefreshes() throws Exception {
        // Category code "1" selects the list to fetch, and the title extra is shown in the
        // screen's header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOptionalLyricSecondLevelActivity.class)
                .putExtra("code", "1").putExtra("title", "情歌");
        NewOptionalLyricSecondLevelActivity a = Robolectric.buildActivity(NewOptionalLyricSecondLevelActivity.class, intent)
                .setup().get();
        PullRefreshAndLoadMoreListView lv = a.lyricListView;
        assertEquals("情歌", ((TextView) a.findViewById(R.id.optional_lyric_template_title_tv)).getText());
        assertTrue(await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12));
        // A touch-scroll state followed by a scroll with first 0, 12 visible and 12 total puts the
        // last item on screen; the list answers by loading the next page: 12 + 2 = 14.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        lv.onScroll(lv, 0, 12, 12);
        assertTrue(await(() -> lv.getAdapter().getCount() == 14));
        // Position 12 is the first row of the second page.
        assertEquals("星空下", ((com.dratavik.hhmusic.bean.LyricsSeconde) lv.getItemAtPosition(12)).getName());

        // pulled down at the top: the first page again, shown
        long t = SystemClock.uptimeMillis();
        // A DOWN at y 0 and a MOVE to y 1000 drag the top of the list down far enough to refresh;
        // the UP releases it, and the list falls back to the first page of 12.
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
        assertTrue(await(() -> lv.getAdapter().getCount() == 12));
    }

    @Test
    public void myUploadListsMusicFilesAndUploadsTheOneTapped() throws Exception {
        com.dratavik.hhmusic.Device.install();
        MyUpLoad up = Robolectric.setupActivity(MyUpLoad.class);
        ListView lv = up.findViewById(R.id.my_upload_lv);
        idle();
        assertEquals("晚风", ((TextView) lv.getChildAt(0).findViewById(R.id.my_upload_name)).getText());
        // The row's path text names the local file; its bytes are compared below with what the
        // server stored.
        String song = ((TextView) lv.getChildAt(0).findViewById(R.id.my_upload_url)).getText().toString();
        assertTrue(song.endsWith("/Music/晚风.wav"));
        // Tapping the row uploads that file. The await keeps fetching files/songs_1.wav from the
        // server until its text equals the local file's text, and any exception from served counts
        // as not done yet.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        String wav = new String(Files.readAllBytes(new File(song).toPath()), "UTF-8");
        assertTrue(await(() -> {
            try {
                return wav.equals(served("songs_1.wav"));
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
