/*
 * Checks the rank lists, the popular-singer rank and the friends screens against a local
 * ApiServer, logging in through RequestManager where a screen needs a user. Waiting uses settle,
 * which sleeps and drains the main looper a fixed fifty times rather than polling for a condition.
 * Paging and refreshing are driven directly: scrollToEnd calls the list's own scroll callbacks,
 * and touch sends a raw down, move and up gesture. The intents that rows start are read from the
 * application's shadow, and a null intent means nothing was opened.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.DataCallback;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.listview.PullRefreshAndLoadMoreListView;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Rank lists, the singer rank and the friends tab against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start();
        // Set before any request or screen is created in the test, so all of them reach this
        // server.
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps 10 ms and then runs due main-looper tasks, fifty times over. It always takes about
     * half a second and asserts nothing, so a slow reply shows up only as a failed assertion
     * later.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stores the returned id and token under the keys the screens read. An error leaves the stored
     * values as they were. settle gives the callback time to run before the caller goes on.
     */
    private void login(String phone, String password) throws InterruptedException {
        new RequestManager(RuntimeEnvironment.getApplication(), new DataCallback() {
            public void onProgress(String tag, Object data) {}
            public void onSuccess(String tag, Object data) {
                PrefUtils.putString("userid", "" + ((PersonBean) data).getId());
                PrefUtils.putString("usertoken", ((PersonBean) data).getToken());
            }
            public void onError(String tag, Object msg) {}
            public void onFinish(String tag, Object data) {}
        }).login(phone, password, "login");
        settle();
    }

    /**
     * index picks which rank the screen shows, and title is always set to the same text.
     */
    private static <T extends BaseActivity> T open(Class<T> screen, int index) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("index", index).putExtra("title", "榜单")).setup().get();
        settle();
        return activity;
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
        // that are not laid out can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void scrollToEnd(PullRefreshAndLoadMoreListView list) throws InterruptedException {
        // Fakes a fling that ends with the last row on screen: the first visible row is 3 and
        // count minus 3 rows are visible, so a 22-row list shows rows 3 to 21, which triggers
        // load-more.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        list.onScroll(list, 3, list.getCount() - 3, list.getCount());
        settle();
    }

    /** A finger's down, move and up on the list; the clock then runs past a tap's time. */
    private static Intent touch(ListView list, int fromY, int toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // All three events share time t, so the only thing that separates a pull from a tap is the
        // distance between fromY and toY.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // Returns the intent the gesture started, or null when it started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent clickRow(ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Taps follow on the first singer row, then pulls to refresh so the rows are reloaded from the
     * server.
     */
    private static void follow(HotPopularSingerActivity rank) throws InterruptedException {
        rank.listView.getAdapter().getView(1, null, rank.listView).findViewById(R.id.singer_item_follow_tv).performClick();
        settle();
        touch(rank.listView, 5, 400);   // pull to refresh
    }

    @Test
    public void rankListsShowPageRefreshAndOpenDetail() throws Exception {
        HotRankActivity songs = open(HotRankActivity.class, 0);
        PullRefreshAndLoadMoreListView list = songs.listView;
        // The first page holds ten songs.
        assertEquals(10, songs.songs.size());
        // hot songs by plays; row 0 is the refresh header
        assertEquals("晚安", text(list, 1, R.id.hotrank_item_name_tv));
        assertEquals("播放 2100", text(list, 1, R.id.hotrank_item_count_tv));
        // Pages hold ten entries: one load-more gives 20 songs, and the list count of 22 adds the
        // header and footer. A second load-more adds only the last two songs.
        scrollToEnd(list);
        assertEquals(20, songs.songs.size());
        assertEquals(22, list.getCount());
        scrollToEnd(list);
        assertEquals(22, songs.songs.size());
        // A pull-to-refresh goes back to the first page: ten rows once the header and footer are
        // taken away.
        touch(list, 5, 400);   // pull to refresh
        assertEquals(10, list.getAdapter().getCount() - 2);
        // the refresh header shows nothing at rest
        assertTrue(list.getChildAt(1 - list.getFirstVisiblePosition()).getTop() <= list.getDividerHeight());
        // Row 2 is the second song, so its id comes from songs index 1.
        Intent detail = clickRow(list, 2);
        assertEquals(SongDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + songs.songs.get(1).getId(), detail.getStringExtra("songId"));

        // Index 2 is a lyric rank, so its rows open lyric detail with a lyric_id.
        HotRankActivity lyrics = open(HotRankActivity.class, 2);
        assertEquals("远行的歌", text(lyrics.listView, 1, R.id.hotrank_item_name_tv));
        detail = clickRow(lyrics.listView, 1);
        assertEquals(LyricDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("lyric_id"));
        // The rank at index 4 holds only four entries.
        assertEquals(4, open(HotRankActivity.class, 4).songs.size());
    }

    @Test
    public void singerRankPagesFollowsAndOpensTheSinger() throws Exception {
        // Index 5 is the singer rank, which opens HotPopularSingerActivity.
        HotPopularSingerActivity rank = open(HotPopularSingerActivity.class, 5);
        PullRefreshAndLoadMoreListView list = rank.listView;
        assertEquals("陈一鸣", text(list, 1, R.id.singer_item_name_tv));
        assertEquals("2", rank.singers.get(0).getSongc());   // 追光 and 北方
        scrollToEnd(list);
        // One load-more brings the list to fourteen singers.
        assertEquals(14, rank.singers.size());
        Intent user = clickRow(list, 1);
        assertEquals(OtherMyPersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        // The singer's user id is passed as the int extra friends_item_selectID.
        assertEquals(103, user.getIntExtra("friends_item_selectID", 0));
        // logged out, follow asks for login
        list.getAdapter().getView(1, null, list).findViewById(R.id.singer_item_follow_tv).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The flower button only shows a toast.
        list.getAdapter().getView(1, null, list).findViewById(R.id.singer_item_flower_tv).performClick();
        settle();
        assertEquals("功能暂未开通...", ShadowToast.getTextOfLatestToast());

        login("13800000001", "hh123456");
        rank = open(HotPopularSingerActivity.class, 5);
        follow(rank);
        // After login, follow marks the singer as followed and raises the fan count to 9.
        // Following again falls back to 8, so the button toggles.
        assertTrue(rank.singers.get(0).isAttention());
        assertEquals("9", rank.singers.get(0).getFansc());
        assertEquals("已关注", text(rank.listView, 1, R.id.singer_item_follow_tv));
        follow(rank);
        assertEquals("8", rank.singers.get(0).getFansc());
    }

    @Test
    public void aPullRefreshesAndOpensNothingWhileATapOpensTheRow() throws Exception {
        HotPopularSingerActivity singers = open(HotPopularSingerActivity.class, 5);
        HotRankActivity songs = open(HotRankActivity.class, 0);
        // Both list types get the same checks. After a load-more, a drag from y 5 to 400 refreshes
        // back to the first page of ten plus header and footer and starts nothing, while a down
        // and up at one point counts as a tap and opens a row.
        for (PullRefreshAndLoadMoreListView list : new PullRefreshAndLoadMoreListView[] {singers.listView, songs.listView}) {
            scrollToEnd(list);
            int firstPage = 10 + 2;
            assertTrue(list.getCount() > firstPage);
            assertNull(touch(list, 5, 400));
            assertEquals(firstPage, list.getCount());
            assertNotNull(touch(list, 5, 5));
        }
    }

    @Test
    public void friendsTabShowsFriendsOrFollowsTheTickedRecommendations() throws Exception {
        // This account has friends, grouped under letter headers, and row 0 shows the first
        // group's letter.
        login("13900000002", "hh654321");
        FriendsHaveActivity friends = Robolectric.buildActivity(FriendsHaveActivity.class).setup().get();
        settle();
        ListView list = (ListView) friends.findViewById(R.id.friends_listview);
        assertEquals("C", text(list, 0, R.id.friends_item_letter_tv));
        assertEquals("陈一鸣", text(list, 0, R.id.friends_item_name_tv));
        assertEquals(10, list.getAdapter().getCount());
        // A footer refresh loads one more friend, going from 10 to 11. A header refresh followed
        // by another footer refresh ends at 11 again, so the header refresh restarts paging
        // instead of adding to it.
        friends.onFooterRefresh(null);
        settle();
        assertEquals(11, list.getAdapter().getCount());
        friends.onHeaderRefresh(null);
        settle();
        friends.onFooterRefresh(null);
        settle();
        assertEquals(11, list.getAdapter().getCount());
        ((TextView) friends.findViewById(R.id.friends_filter_edit)).setText("zh");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(102, clickRow(list, 0).getIntExtra("userid", 0));

        // An account with no friends is sent straight to FriendNoneActivity.
        login("13800000001", "hh123456");
        friends = Robolectric.buildActivity(FriendsHaveActivity.class).setup().get();
        settle();
        assertEquals(FriendNoneActivity.class.getName(),
                shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        FriendNoneActivity none = Robolectric.buildActivity(FriendNoneActivity.class).setup().get();
        settle();
        ListView recommended = (ListView) none.findViewById(R.id.friends_none_lv);
        assertEquals(3, recommended.getAdapter().getCount());
        // populateItems lays out the rows, so a child view exists to pass to the click that ticks
        // the first recommendation.
        shadowOf(recommended).populateItems();
        recommended.performItemClick(recommended.getChildAt(0), 0, 0);
        // Following the ticked recommendation gives the account a friend, so a new friends screen
        // shows two rows, with the followed user on row 1.
        none.findViewById(R.id.friends_none_attention_iv).performClick();
        settle();
        friends = Robolectric.buildActivity(FriendsHaveActivity.class).setup().get();
        settle();
        list = (ListView) friends.findViewById(R.id.friends_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("郑浩", text(list, 1, R.id.friends_item_name_tv));
    }
}
