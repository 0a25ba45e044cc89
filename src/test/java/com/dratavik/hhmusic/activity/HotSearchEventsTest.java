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
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.view.DistanceListView;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Hot channels, the newer rank list, member vote, event page, search, city picker, hot song cards. */
@RunWith(RobolectricTestRunner.class)
public class HotSearchEventsTest {
    private ApiServer server;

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
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!done.getAsBoolean()) {
            fail("timed out");
        }
    }

    private static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a, Class<?> target) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void scrollToEnd(DistanceListView list) {
        int n = list.getAdapter().getCount();
        list.onScroll(list, 0, 1, n);
        list.onScroll(list, 0, n, n);
    }

    @Test
    public void hotChannels() throws Exception {
        HotChannelActivity a = start(HotChannelActivity.class);
        await(() -> a.channelList.size() == 20);
        RadioGroup group = a.findViewById(R.id.hot_channel_rg);
        assertEquals(3, group.getChildCount());
        assertEquals("流行", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertTrue(group.getChildAt(0).isSelected());

        DistanceListView list = a.findViewById(R.id.hot_channel_lv_details);
        scrollToEnd(list);
        await(() -> a.channelList.size() == 22);
        scrollToEnd(list);
        TextView footer = list.getFooter().findViewById(R.id.view_refresh_text);
        await(() -> a.getString(R.string.view_no_more).equals(footer.getText().toString()));
        assertEquals(22, a.channelList.size());

        group.getChildAt(1).performClick();
        await(() -> a.channelList.size() == 4);
        assertEquals("9", a.channelList.get(0).getHid());
        assertTrue(group.getChildAt(1).isSelected());
        assertFalse(group.getChildAt(0).isSelected());

        list.performItemClick(null, 1, 1);
        assertEquals("4", next(a, SongDetailActivity.class).getStringExtra("songId"));
        a.findViewById(R.id.hot_channel_top_bar_search_iv).performClick();
        assertEquals("hotChannel", next(a, SearchActivity.class).getStringExtra("fromWhere"));
    }

    @Test
    public void newRankListRefreshesAndPages() throws Exception {
        NewHotRankActivity a = start(NewHotRankActivity.class, "rankType", "hot", "title", "热歌榜");
        assertEquals("热歌榜", ((TextView) a.findViewById(R.id.top_headname_tv)).getText().toString());
        ListView list = a.findViewById(R.id.hot_rank_list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        RefreshLayout layout = a.findViewById(R.id.hot_rank_refresh_layout);
        for (int rows = 21; rows <= 23; rows += 2) {
            layout.setLoading(true);
            layout.getOnLoadLitenner().onLoad();
            int n = rows;
            await(() -> list.getAdapter().getCount() == n);
        }
        assertNull(layout.getOnLoadLitenner());

        layout.getOnRefreshListener().onRefresh();
        await(() -> list.getAdapter().getCount() == 11);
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
        a.findViewById(R.id.tv_huiyuan_ok).performClick();
        assertEquals("请选择投票选项!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_item_song).performClick();
        a.findViewById(R.id.tv_item_songer).performClick();
        a.findViewById(R.id.tv_huiyuan_ok).performClick();
        await(() -> "请输入投票码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_pincode)).setText("HY2016");
        assertTrue(a.findViewById(R.id.iv_circle).isSelected());
        a.findViewById(R.id.tv_huiyuan_ok).performClick();
        await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void eventPage() throws Exception {
        PrefUtils.putString("usertoken", "tok1");
        String url = server.baseUrl() + "event/1";
        ActivityDetails a = start(ActivityDetails.class, "url", url, "fromWhat", "huodong", "hid", "5",
                "title", "春季活动", "backWhat", "活动");
        WebView web = a.findViewById(R.id.activity_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url + "?token=tok1", shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(web, "唱响春天");
        TextView title = a.findViewById(R.id.activity_detail_top_headname_tv);
        assertEquals("唱响春天", title.getText().toString());

        a.findViewById(R.id.huodong_share_iv).performClick();
        Intent share = next(a, ShareActivity.class);
        assertEquals(url + "/share/1", share.getStringExtra("url"));
        assertEquals("huodong", share.getStringExtra("shareType"));

        android.webkit.WebViewClient client = shadow.getWebViewClient();
        // the page names the action last: hh://app?id=7&play
        String app = "hh://app?";
        assertTrue(client.shouldOverrideUrlLoading(web, app + "id=7&play"));
        assertEquals("7", next(a, SongDetailActivity.class).getStringExtra("songId"));
        client.shouldOverrideUrlLoading(web, app + "id=3&lrc");
        assertEquals("3", next(a, LyricDetailActivity.class).getStringExtra("lyric_id"));
        client.shouldOverrideUrlLoading(web, app + "id=101&otherPersonInfo");
        assertEquals("101", next(a, OtherMyPersonalCenterActivity.class).getStringExtra("userid"));
        client.shouldOverrideUrlLoading(web, app + "id=2&diary");
        assertEquals("2", next(a, SoundNoteDetails.class).getStringExtra("hid"));
        client.shouldOverrideUrlLoading(web, app + "activeId=4&cate=2&tempType=1&diaryActive");
        assertEquals("1", next(a, SoundDiary.class).getStringExtra("tempType"));
        client.shouldOverrideUrlLoading(web, app + "type=2&cate=6&joinActive");
        assertEquals("6", next(a, OptionalAccAllActivity.class).getStringExtra("acc_lrc"));
        client.shouldOverrideUrlLoading(web, app + "accId=1&lrcId=2&activeId=9&recordActive");
        assertEquals("9", next(a, TestRecordActivity.class).getStringExtra("activeId"));
        assertEquals("3", ((HHApplication) a.getApplication()).pendingSong);
        client.shouldOverrideUrlLoading(web, app + "login");
        next(a, AccountActivity.class);
        client.shouldOverrideUrlLoading(web, app + "setTitle=报名&setTitle");
        assertEquals("报名", title.getText().toString());
        assertFalse(client.shouldOverrideUrlLoading(web, url + "/rules"));

        shadow.setCanGoBack(true);
        a.findViewById(R.id.activity_detail_top_back_tv).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadow.setCanGoBack(false);
        a.findViewById(R.id.activity_detail_top_back_tv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchInTabs() throws Exception {
        SearchActivity a = start(SearchActivity.class);
        EditText edit = a.findViewById(R.id.search_top_bar_search_edt);
        DistanceListView list = a.findViewById(R.id.search_list_view);
        edit.setText("小");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // header, 用户 + 3, 歌曲 + 1, 歌词, 日记, footer
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        list.performItemClick(null, 3, 3);
        assertEquals("2", next(a, OtherMyPersonalCenterActivity.class).getStringExtra("userid"));
        list.performItemClick(null, 6, 6);
        assertEquals("3", next(a, SongDetailActivity.class).getStringExtra("songId"));

        a.findViewById(R.id.search_item_song_tv).performClick();
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 12 && a.pageOffset == 10);
        scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 22);
        list.performItemClick(null, 14, 14);
        assertTrue(next(a, SongDetailActivity.class).hasExtra("songId"));

        a.findViewById(R.id.search_item_lyric_tv).performClick();
        edit.setText("光年");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        assertEquals("9", next(a, LyricDetailActivity.class).getStringExtra("lyric_id"));

        a.findViewById(R.id.search_item_diary_tv).performClick();
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 5);
        list.performItemClick(null, 3, 3);
        assertEquals("3", next(a, SoundNoteDetails.class).getStringExtra("hid"));
    }

    @Test
    public void cityPickerReturnsProvinceAndCity() {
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
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 1080, cards.getMeasuredHeight());
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("晚安", ((TextView) first.findViewById(R.id.hot_item_songname_tv)).getText().toString());
        assertEquals("2100", ((TextView) first.findViewById(R.id.hotsong_item_listen_count_tv)).getText().toString());
    }
}
