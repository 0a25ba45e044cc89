/*
 * Self-contained Robolectric tests that do not extend LyricsTestBase: each test starts its own
 * ApiServer and points RequestManager at it. They cover the newer rank list's refresh and paging
 * and the song it opens, the member vote form, the city picker's returned result, and the home
 * hot-song cards. The static await here fails the test on timeout instead of returning false, and
 * start builds an intent from key, value pairs.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.view.DistanceListView;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The newer rank list, member vote, city picker, hot song cards (and the helpers of HotChannelSearchEventTest). */
@RunWith(RobolectricTestRunner.class)
public class RankVoteCityCardsTest {
    ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (and its delayed messages) until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each sleeping 10 ms and then running 50 ms of looper time, so delayed
        // messages get up to 25 s of looper time in about 5 s of wall time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!done.getAsBoolean()) {
            fail("timed out");
        }
    }

    /**
     * extras must alternate key and value; with an odd count the last key has no partner and
     * extras[i + 1] is out of bounds.
     */
    static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Takes the next started intent off the queue and asserts its target class before returning
     * it.
     */
    static Intent next(Activity a, Class<?> target) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Two scroll reports, first with 1 item visible and then with all n, so the list sees the
     * visible count grow until its last item is on screen.
     */
    static void scrollToEnd(DistanceListView list) {
        int n = list.getAdapter().getCount();
        list.onScroll(list, 0, 1, n);
        list.onScroll(list, 0, n, n);
    }

    @Test
    public void newRankListRefreshesAndPages() throws Exception {
        org.robolectric.android.controller.ActivityController<NewHotRankActivity> c = Robolectric.buildActivity(
                NewHotRankActivity.class, new Intent().putExtra("rankType", "hot").putExtra("title", "热歌榜")).create();
        c.get().onResult("xingeList", null);   // a first reply without data, then a pull
        NewHotRankActivity a = c.start().resume().visible().get();
        RefreshLayout layout = a.findViewById(R.id.hot_rank_refresh_layout);
        layout.getOnRefreshListener().onRefresh();
        assertEquals("热歌榜", ((TextView) a.findViewById(R.id.top_headname_tv)).getText().toString());
        ListView list = a.findViewById(R.id.hot_rank_list_view);
        // The first page has 11 rows. The loop loads twice, expecting 21 and then 23 (the next
        // step, 25, stops it); after the second, shorter page the load listener is removed.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        for (int rows = 21; rows <= 23; rows += 2) {
            layout.setLoading(true);
            layout.getOnLoadLitenner().onLoad();
            int n = rows;
            await(() -> list.getAdapter().getCount() == n);
        }
        assertNull(layout.getOnLoadLitenner());

        layout.getOnRefreshListener().onRefresh();
        // A refresh goes back to the first 11 rows.
        await(() -> list.getAdapter().getCount() == 11);
        // Position 2 gives currentPosition 1, so the list's positions run one ahead of the song
        // index.
        list.performItemClick(null, 2, 2);
        Intent song = next(a, SongDetailActivity.class);
        assertEquals("3", song.getStringExtra("songId"));
        assertEquals(1, song.getIntExtra("currentPosition", -1));
        assertEquals(22, song.getIntExtra("maxSongCount", -1));
        assertEquals("hot", song.getStringExtra("fromWhere"));
    }

    @Test
    public void memberVote() throws Exception {
        HuiYuanHuoDongActivity a = start(HuiYuanHuoDongActivity.class,
                "songId", "3", "lrcCheckbox", "1", "type", "1", "whatPin", "投票码随会员卡发放");
        // With no option ticked, OK only raises a toast; once the song and singer options are
        // ticked, the missing vote code is what gets reported.
        a.findViewById(R.id.tv_huiyuan_ok).performClick();
        assertEquals("请选择投票选项!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_item_song).performClick();
        a.findViewById(R.id.tv_item_songer).performClick();
        a.findViewById(R.id.tv_huiyuan_ok).performClick();
        await(() -> "请输入投票码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_pincode)).setText("HY2016");
        // Typing a code marks the circle selected; the next OK sends the vote, and success closes
        // the screen.
        assertTrue(a.findViewById(R.id.iv_circle).isSelected());
        a.findViewById(R.id.tv_huiyuan_ok).performClick();
        await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cityPickerReturnsProvinceAndCity() {
        // city is a comma-separated list, giving 3 rows; picking position 1 returns the province
        // and that city joined with no separator.
        SelectCityActivity a = start(SelectCityActivity.class, "provice", "广东", "city", "广州,深圳,珠海");
        assertEquals("广东", ((TextView) a.findViewById(R.id.titlebar_title_tv)).getText().toString());
        ListView list = a.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("广东深圳", shadowOf(a).getResultIntent().getStringExtra("city"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeHotSongsAsCards() throws Exception {
        RecyclerViewActivity a = start(RecyclerViewActivity.class);
        RecyclerView cards = a.findViewById(R.id.id_recyclerview);
        await(() -> cards.getAdapter() != null);
        assertEquals(6, cards.getAdapter().getItemCount());
        // A RecyclerView creates view holders only during layout, so it is measured at 1080 wide
        // and at most 600 high, then laid out, before row 0's holder is looked up.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 1080, cards.getMeasuredHeight());
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("晚安", ((TextView) first.findViewById(R.id.hot_item_songname_tv)).getText().toString());
        assertEquals("2100", ((TextView) first.findViewById(R.id.hotsong_item_listen_count_tv)).getText().toString());
    }
}
