/*
 * Tests the hot-channel list, the web event page and search, mostly by checking which screen each
 * tap opens and which extras it carries. The start, await, scrollToEnd and next helpers are
 * imported from RankVoteCityCardsTest. Here next yields the launched intent for the named screen,
 * and scrollToEnd triggers a list's load-more. Each test runs against its own ApiServer, which is
 * started in setUp and stopped in tearDown. onDataLoaded is sometimes called by hand to feed a
 * screen a reply that the server never sends.
 */
package com.dratavik.hhmusic.activity;

import static com.dratavik.hhmusic.activity.RankVoteCityCardsTest.await;
import static com.dratavik.hhmusic.activity.RankVoteCityCardsTest.next;
import static com.dratavik.hhmusic.activity.RankVoteCityCardsTest.scrollToEnd;
import static com.dratavik.hhmusic.activity.RankVoteCityCardsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.SearchBean;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.view.DistanceListView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Hot channels, the event page and search: the screens that open those of the other areas. */
@RunWith(RobolectricTestRunner.class)
public class HotChannelSearchEventTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start();
        // Set before any activity is started, so every request in the test goes to this server.
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hotChannels() throws Exception {
        HotChannelActivity a = start(HotChannelActivity.class);
        // The first page holds twenty channels.
        await(() -> a.channelList.size() == 20);
        RadioGroup group = a.findViewById(R.id.hot_channel_rg);
        // The group holds three radio tabs, and the first tab starts out selected.
        assertEquals(3, group.getChildCount());
        assertEquals("流行", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertTrue(group.getChildAt(0).isSelected());

        DistanceListView list = a.findViewById(R.id.hot_channel_lv_details);
        // One scroll to the end adds the last two channels. A second scroll finds nothing, so the
        // footer shows the no-more text and the list size stays at 22.
        scrollToEnd(list);
        await(() -> a.channelList.size() == 22);
        scrollToEnd(list);
        TextView footer = list.getFooter().findViewById(R.id.view_refresh_text);
        await(() -> a.getString(R.string.view_no_more).equals(footer.getText().toString()));
        assertEquals(22, a.channelList.size());

        // Choosing the second tab replaces the list instead of appending to it: it drops to four
        // entries whose first has hid 9, and the selection moves to that tab.
        group.getChildAt(1).performClick();
        await(() -> a.channelList.size() == 4);
        assertEquals("9", a.channelList.get(0).getHid());
        assertTrue(group.getChildAt(1).isSelected());
        assertFalse(group.getChildAt(0).isSelected());

        list.performItemClick(null, 1, 1);
        assertEquals("4", next(a, SongDetailActivity.class).getStringExtra("songId"));
        // The search icon passes fromWhere, which tells search which screen opened it.
        a.findViewById(R.id.hot_channel_top_bar_search_iv).performClick();
        assertEquals("hotChannel", next(a, SearchActivity.class).getStringExtra("fromWhere"));
    }

    @Test
    public void eventPage() throws Exception {
        // The stored token is what the event page adds to its URL and its cookie.
        PrefUtils.putString("usertoken", "tok1");
        String url = server.baseUrl() + "event/1";
        ActivityDetails a = start(ActivityDetails.class, "url", url, "fromWhat", "huodong", "hid", "5",
                "title", "春季活动", "backWhat", "活动");
        WebView web = a.findViewById(R.id.activity_webview);
        ShadowWebView shadow = shadowOf(web);
        // For an event page the token goes both into the query string and into a TOKEN cookie set
        // for the page's URL.
        assertEquals(url + "?token=tok1", shadow.getLastLoadedUrl());
        assertEquals("TOKEN=tok1", CookieManager.getInstance().getCookie(url));
        // A page opened from an ad gets no cookie for its URL.
        start(ActivityDetails.class, "url", "http://ads.example/1", "fromWhat", "AD");
        assertNull(CookieManager.getInstance().getCookie("http://ads.example/1"));
        // The title reported by the loaded page replaces the title passed in the intent.
        shadow.getWebChromeClient().onReceivedTitle(web, "唱响春天");
        TextView title = a.findViewById(R.id.activity_detail_top_headname_tv);
        assertEquals("唱响春天", title.getText().toString());

        a.findViewById(R.id.huodong_share_iv).performClick();
        Intent share = next(a, ShareActivity.class);
        // Share builds its link by adding /share/1 to the page URL and tags the share as an event.
        assertEquals(url + "/share/1", share.getStringExtra("url"));
        assertEquals("huodong", share.getStringExtra("shareType"));

        WebViewClient client = shadow.getWebViewClient();
        // the page names the action last: hh://app?id=7&play
        String app = "hh://app?";
        // App links are intercepted and the call returns true. The action is the last parameter.
        // The parameters before it become extras, so id=7 with play arrives as songId 7.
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
        // For joinActive, the cate value 6 is passed on as the acc_lrc extra.
        client.shouldOverrideUrlLoading(web, app + "type=2&cate=6&joinActive");
        assertEquals("6", next(a, OptionalAccAllActivity.class).getStringExtra("acc_lrc"));
        // The record link passes its activeId on. None of its parameters holds 3, yet pendingSong
        // is 3 afterwards.
        client.shouldOverrideUrlLoading(web, app + "accId=1&lrcId=2&activeId=9&recordActive");
        assertEquals("9", next(a, TestRecordActivity.class).getStringExtra("activeId"));
        assertEquals("3", ((HHApplication) a.getApplication()).pendingSong);
        client.shouldOverrideUrlLoading(web, app + "login");
        next(a, AccountActivity.class);
        // setTitle puts the value of its parameter of the same name into the header.
        client.shouldOverrideUrlLoading(web, app + "setTitle=报名&setTitle");
        assertEquals("报名", title.getText().toString());
        // Ordinary http URLs are not intercepted, and the false return lets the WebView load them
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(web, url + "/rules"));

        // Back steps through the WebView history while it can go back. It finishes the screen only
        // when no history is left.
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
        // The search runs on the keyboard's search action, not on each change of the text.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // header, 用户 + 3, 歌曲 + 1, 歌词, 日记 + 1, footer
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        // With the layout counted above, position 3 is the second user row and position 6 is the
        // one song row.
        list.performItemClick(null, 3, 3);
        assertEquals("2", next(a, OtherMyPersonalCenterActivity.class).getStringExtra("userid"));
        list.performItemClick(null, 6, 6);
        assertEquals("3", next(a, SongDetailActivity.class).getStringExtra("songId"));

        // With the song tab chosen, an empty search lists all songs a page at a time: ten rows
        // plus header and footer make 12, and pageOffset moves to 10.
        a.findViewById(R.id.search_item_song_tv).performClick();
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 12 && a.pageOffset == 10);
        scrollToEnd(list);
        // Load-more appends the next ten rows, giving 22, so position 14 lies on the second page.
        await(() -> list.getAdapter().getCount() == 22);
        list.performItemClick(null, 14, 14);
        assertTrue(next(a, SongDetailActivity.class).hasExtra("songId"));

        a.findViewById(R.id.search_item_lyric_tv).performClick();
        edit.setText("光年");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A lyric search for this text gives one result between the header and the footer.
        await(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        assertEquals("9", next(a, LyricDetailActivity.class).getStringExtra("lyric_id"));

        a.findViewById(R.id.search_item_diary_tv).performClick();
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty diary search shows its first page: ten diaries plus header and footer.
        await(() -> list.getAdapter().getCount() == 12);
        edit.requestFocus();
        a.findViewById(R.id.search_item_song_tv).performClick();   // with the box focused only the type changes
        // The rows on screen are still diaries, so row 3 opens a diary. Setting up that intent and
        // waiting shows the asserted name once the diary has loaded.
        list.performItemClick(null, 3, 3);
        SoundNoteDetails diary = Robolectric.buildActivity(SoundNoteDetails.class, next(a, SoundNoteDetails.class)).setup().get();
        await(() -> "外滩".equals(((TextView) diary.findViewById(R.id.note_square_name_tv)).getText().toString()));
    }

    @Test
    public void searchTakesEmptyRepliesAndPagesTheShownResults() throws Exception {
        SearchActivity a = start(SearchActivity.class);
        // Parsed with Gson, as a server reply would be: a data object whose list is empty.
        SearchBean none = new Gson().fromJson("{data:{list:[]}}", SearchBean.class);
        a.onDataLoaded("searchByType", none);   // the first search finds nothing
        EditText edit = a.findViewById(R.id.search_top_bar_search_edt);
        DistanceListView list = a.findViewById(R.id.search_list_view);
        a.findViewById(R.id.search_item_song_tv).performClick();
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Twelve rows means a full first page of ten songs plus header and footer.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        // Load-more is started by hand, and the handler's pending message 147 is removed before
        // the empty page is fed in.
        a.onLoadMore();
        a.handler.removeMessages(147);
        a.onDataLoaded("searchByType", none);   // an empty page ends the paging
        // After the empty page the footer is hidden.
        assertEquals(android.view.View.GONE, list.getFooter().getVisibility());
        a.findViewById(R.id.search_item_lyric_tv).performClick();
        edit.setText("光年");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 3);

        a.findViewById(R.id.search_item_diary_tv).performClick();
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 12);
        edit.requestFocus();
        a.findViewById(R.id.search_item_song_tv).performClick();   // the next search's type only
        // Load-more still pages diaries while the song tab is chosen, so the tab is applied only
        // by the next search.
        scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 13);   // the eleventh diary
        // The header is at position 0 and diaries fill positions 1 to 11, so position 11 is the
        // eleventh diary, with hid 210.
        list.performItemClick(null, 11, 11);
        assertEquals("210", next(a, SoundNoteDetails.class).getStringExtra("hid"));
    }
}
