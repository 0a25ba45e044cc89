/*
 * Exercises the personal-centre, relation, messaging, chat, works, photo and invitation screens
 * under Robolectric against a local ApiServer. setUp points RequestManager at the server and logs
 * one account in with a direct RequestManager call, storing its id and token in PrefUtils before
 * any screen opens. The helpers open a screen from an intent and then settle the main looper for a
 * fixed time so that replies are handled; later also moves the looper clock forward for delayed
 * work such as loading more. Lists are checked through their adapters, and rows are built with
 * getView so that their own buttons can be clicked.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.Device;
import com.dratavik.hhmusic.DeviceContacts;
import com.dratavik.hhmusic.api.DataCallback;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.AlbumListBean;
import com.dratavik.hhmusic.bean.LeaveMsg;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.emojicon.Emojicon;
import com.dratavik.hhmusic.fragment.MyCenterSongLryicCollectFragment;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.RefreshUtils;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal centres, fans and following, messages, chat, works, photos and invitations against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        // A throwaway RequestManager logs in directly; only onSuccess stores anything, casting the
        // result to PersonBean and copying its id and token, so a failed login leaves both unset.
        new RequestManager(RuntimeEnvironment.getApplication(), new DataCallback() {
            public void onProgress(String tag, Object data) {}
            public void onSuccess(String tag, Object data) {
                PrefUtils.putString("userid", "" + ((PersonBean) data).getId());
                PrefUtils.putString("usertoken", ((PersonBean) data).getToken());
            }
            public void onError(String tag, Object msg) {}
            public void onFinish(String tag, Object data) {}
        }).login("13900000002", "hh654321", "login");
        // Gives the login reply time to arrive and its callback time to run before the test body
        // starts.
        settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void settle() throws InterruptedException {
        // 60 rounds of a 10 ms sleep and an idle, about 600 ms; it stops after that fixed time
        // without checking any condition, so a slower reply would be missed.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void later() throws InterruptedException {
        // idleFor moves the looper clock 1.6 s forward, so tasks posted with a delay up to that
        // long run; settle then lets any request they sent come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        settle();
    }

    static <T extends BaseActivity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setClass fills in the component, so callers can pass an intent holding only extras or
        // one taken from getNextStartedActivity; the given intent is changed in place.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** The view of this id in an activity or a view. */
    static <V extends View> V find(Object in, int id) {
        // Unchecked cast: a wrong V fails with ClassCastException at the caller, and any object
        // that is not an Activity is treated as a View.
        return (V) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
    }

    static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    static int count(Object in, int id) {
        // For a ListView with header or footer views, getAdapter returns the wrapping adapter, so
        // the count includes those rows as well as the data rows.
        return ((AbsListView) find(in, id)).getAdapter().getCount();
    }

    static View row(ListView list, int position) {
        // Each call inflates a new row with no convertView, outside the list; after a change the
        // row has to be built again to show new values, as the diary praise check does.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(Object in, int id) throws InterruptedException {
        find(in, id).performClick();
        settle();
    }

    static Intent clickRow(ListView list, int position) {
        // Clicks with a null view and an id equal to the position; the start is read from the
        // application's shadow, which records starts from any context.
        list.performItemClick(null, position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent click(BaseActivity activity, int id) {
        find(activity, id).performClick();
        // Returns null when the click starts nothing, in which case screen() on the result would
        // throw.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void myCentreShowsMyCountsPagesAndOpensMyLists() throws Exception {
        MyPersonalCenterActivity centre = open(MyPersonalCenterActivity.class, new Intent());
        assertEquals("歌手小李", text(centre, R.id.mycenter_personal_name_tv));
        assertEquals("4", text(centre, R.id.mycenter_personal_songs_tv));
        assertEquals("11", text(centre, R.id.mycenter_personal_following_tv));
        assertEquals(10, count(centre, R.id.fragment_fans_list_view));
        assertEquals(3, count(centre, R.id.fragment_news_list_view));
        assertEquals(3, count(centre, R.id.fragment_works_list_view));
        Intent fans = click(centre, R.id.mycenter_personal_fans_ll);
        // type 1 plus FansCount opens the fans list; the collects row sends type 3, and
        // fansAndFollowing uses type 2 for the following list.
        assertEquals(1, fans.getIntExtra("type", 0));
        assertEquals("2", fans.getStringExtra("FansCount"));
        assertEquals(3, click(centre, R.id.mycenter_personal_collects_ll).getIntExtra("type", 0));
        assertEquals(SettingActivity.class.getName(), screen(click(centre, R.id.mycenter_personal_setting_tv)));
    }

    @Test
    public void otherUsersPageFollowsMessagesAndShowsTheirLists() throws Exception {
        // A one-element array lets the anonymous receiver count the relation-list refresh
        // broadcasts.
        final int[] refreshes = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter(OtherMyPersonalCenterActivity.ACTION_REFRESH_RELATIONLIST));
        // userid goes in as an int here and as a String for the second page below, and the test
        // expects both to open a profile.
        OtherMyPersonalCenterActivity page = open(OtherMyPersonalCenterActivity.class,
                new Intent().putExtra("userid", 103).putExtra("isAttention", true));
        assertEquals("陈一鸣", text(page, R.id.other_center_name_tv));
        assertEquals("已关注", text(page, R.id.other_center_follow_tv));
        // Tapping the label of a followed user unfollows: the label flips, the fans count reads 7,
        // and exactly one refresh broadcast is sent.
        tap(page, R.id.other_center_follow_tv);
        assertEquals("关注", text(page, R.id.other_center_follow_tv));
        assertEquals("7", text(page, R.id.other_center_fans_tv));
        assertEquals(1, refreshes[0]);
        Intent chat = click(page, R.id.other_center_chat_tv);
        assertEquals("103", chat.getStringExtra("userid"));
        assertEquals("陈一鸣", chat.getStringExtra("title"));
        // each list is a full page over the profile, its count in the title, and back
        int[][] lists = {{R.id.other_center_songs_ll, R.id.fragment_works_list_view, 3},
                {R.id.other_center_lyrics_ll, R.id.fragment_works_list_view, 2},
                {R.id.other_center_fans_ll, R.id.fragment_fans_list_view, 7},
                {R.id.other_center_photos_ll, R.id.fragment_works_list_view, 6}};
        // titles[i] belongs to lists[i]; the expected counts are adapter rows and need not equal
        // the titled total, for example 6 rows under 相册(20).
        String[] titles = {"歌曲(2)", "歌词(1)", "粉丝(7)", "相册(20)"};
        for (int i = 0; i < lists.length; i++) {
            tap(page, lists[i][0]);
            View top = find(page, R.id.other_center_fragment_fl);
            assertEquals(titles[i], text(top, R.id.top_headname_tv));
            assertEquals(lists[i][2], count(top, lists[i][1]));
            tap(top, R.id.top_back_tv);
            // Back pops the fragment, leaving an empty back stack before the next entry.
            assertEquals(0, page.getSupportFragmentManager().getBackStackEntryCount());
        }
        page = open(OtherMyPersonalCenterActivity.class, new Intent().putExtra("userid", "1"));
        tap(page, R.id.other_center_diaries_ll);
        ListView diaries = find(page, R.id.fragment_diary_list_view);
        assertEquals("日记(2)", text(find(page, R.id.other_center_fragment_fl), R.id.top_headname_tv));
        assertEquals(3, diaries.getAdapter().getCount());
        View diary = row(diaries, 1);
        // The praise is clicked on a detached row, so a freshly built row 1 is read to see the
        // praised label with count 1.
        tap(diary, R.id.other_diary_praise_tv);
        assertEquals("已赞 1", text(row(diaries, 1), R.id.other_diary_praise_tv));
        // The cover click starts a screen whose hid extra is 104.
        diary.findViewById(R.id.other_diary_cover_iv).performClick();
        assertEquals("104", shadowOf(page).getNextStartedActivity().getStringExtra("hid"));
    }

    @Test
    public void otherUsersListsPageAgainAfterARefreshAndAfterLeaving() throws Exception {
        // Seven more lyrics are added first, so the lyrics list has enough rows for a second page.
        for (int i = 0; i < 7; i++) {
            LyricsTestBase.call(r -> r.addLyrics("0", "夜航", "lyric_lib1001.txt", "", "1", "", "add"));
        }
        ActivityController<OtherMyPersonalCenterActivity> page = Robolectric.buildActivity(OtherMyPersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherMyPersonalCenterActivity.class).putExtra("userid", "2")).setup();
        settle();
        tap(page.get(), R.id.other_center_lyrics_ll);
        View top = find(page.get(), R.id.other_center_fragment_fl);
        RefreshLayout lyrics = find(top, R.id.fragment_works_refresh_layout);
        // The load listener is called directly to fetch the next page; after later, 12 rows are
        // expected.
        lyrics.getOnLoadLitenner().onLoad();
        later();
        assertEquals(12, count(top, R.id.fragment_works_list_view));
        // A pull refresh goes back to the first page, dropping the count from 12 to 11.
        RefreshUtils.startRefresh(lyrics);
        settle();
        assertEquals(11, count(top, R.id.fragment_works_list_view));
        assertTrue(lyrics.getOnLoadLitenner() != null);   // the rows left can still be loaded
        tap(top, R.id.top_back_tv);
        tap(page.get(), R.id.other_center_photos_ll);
        // The activity goes through pause, stop, restart, start and resume while the photos page
        // is on top; loading more afterwards is still expected to work and give 9 rows.
        page.pause().stop().restart().start().resume();
        top = find(page.get(), R.id.other_center_fragment_fl);
        ((RefreshLayout) find(top, R.id.fragment_works_refresh_layout)).getOnLoadLitenner().onLoad();
        later();
        assertEquals(9, count(top, R.id.fragment_works_list_view));
    }

    @Test
    public void anEmptyLyricTabShowsRowsThatCameLater() throws Exception {
        LyricsTestBase.login();
        MyCenterSongLyricCollectActivity lyrics = open(MyCenterSongLyricCollectActivity.class, new Intent().putExtra("type", 2));
        // With no lyrics yet the open tab's list is hidden; a refresh after one is added must show
        // it, not only the first load.
        assertEquals(View.GONE, tab(lyrics.openFragment, false).getVisibility());
        LyricsTestBase.call(r -> r.addLyrics("0", "夜航", "lyric_lib1001.txt", "", "1", "", "add"));
        assertEquals(View.VISIBLE, tab(lyrics.openFragment, true).getVisibility());
    }

    private static ListView tab(MyCenterSongLryicCollectFragment tab, boolean refresh) throws InterruptedException {
        // With refresh true, a pull refresh starts on the fragment's RefreshLayout and the looper
        // is settled before the list is read; with false, the list is read as it was loaded.
        if (refresh) {
            RefreshUtils.startRefresh((RefreshLayout) find(tab.getView(), R.id.mycenter_viewpager_item_layout_refrelayout));
            settle();
        }
        return find(tab.getView(), R.id.mycenter_viewpager_item_layout_listview);
    }

    @Test
    public void myWorksPublishDeleteUncollectAndOpen() throws Exception {
        MyCenterSongLyricCollectActivity songs = open(MyCenterSongLyricCollectActivity.class, new Intent().putExtra("type", 1));
        // Row 1 of the open songs tab carries songId 5.
        assertEquals("5", clickRow(tab(songs.openFragment, false), 1).getStringExtra("songId"));
        tap(songs, R.id.mycenter_song_rg_unopen);
        ListView unopen = tab(songs.unopenFragment, false);
        assertEquals(3, unopen.getAdapter().getCount());
        // Publishing and then deleting row 1 of the unpublished tab each remove one row, 3 to 2 to
        // 1; after a refresh the open tab holds 4.
        tap(row(unopen, 1), R.id.mycenter_work_publish_tv);
        assertEquals(2, unopen.getAdapter().getCount());
        tap(row(unopen, 1), R.id.mycenter_work_delete_tv);
        assertEquals(1, unopen.getAdapter().getCount());
        tap(songs, R.id.mycenter_song_rg_open);
        assertEquals(4, tab(songs.openFragment, true).getAdapter().getCount());
        // GPS is switched on in the shadow LocationManager before the add button, which is then
        // expected to open RecordQuestionActivity.
        shadowOf((LocationManager) songs.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(RecordQuestionActivity.class.getName(), screen(click(songs, R.id.mycenter_add_new_song)));

        // The songs screen serves as both context and callback for this added lyric, which is sent
        // before the lyrics screen is opened.
        new RequestManager(songs, songs).addLyrics("0", "夜航", "lyric_lib1001.txt", "", "0", "", "add");
        MyCenterSongLyricCollectActivity lyrics = open(MyCenterSongLyricCollectActivity.class, new Intent().putExtra("type", 2));
        tap(lyrics, R.id.mycenter_lrc_middle_unopen);
        ListView hidden = tab(lyrics.unopenFragment, false);
        tap(row(hidden, 1), R.id.mycenter_work_publish_tv);
        assertEquals(View.VISIBLE, hidden.getVisibility());   // the reload keeps the rows left
        assertEquals(2, hidden.getAdapter().getCount());
        tap(lyrics, R.id.mycenter_lrc_right_drafts);
        // Row 1 of the drafts tab carries lrcId 2, and on this screen the add button opens
        // LyricsEditActivity.
        assertEquals("2", clickRow(tab(lyrics.draftsFragment, false), 1).getStringExtra("lrcId"));
        assertEquals(LyricsEditActivity.class.getName(), screen(click(lyrics, R.id.mycenter_add_new_song)));

        MyCenterSongLyricCollectActivity collects = open(MyCenterSongLyricCollectActivity.class, new Intent().putExtra("type", 3));
        assertEquals(4, tab(collects.openFragment, false).getAdapter().getCount());
        // Deleting row 1 of the collects tab leaves 3 rows once the tab is refreshed.
        tap(row(tab(collects.openFragment, false), 1), R.id.mycenter_work_delete_tv);
        assertEquals(3, tab(collects.openFragment, true).getAdapter().getCount());
    }

    @Test
    public void aPublishedWorkShowsInMySongsAndOpens() throws Exception {
        // Uploads a work whose file URL comes from the server, then reads the id of row 1 of the
        // songs list and fetches its details to compare the name.
        LyricsTestBase.call(r -> r.uploadWork("晴天", "1", "小李", "哼哼音乐", "小王", "第一首歌", "1", "1",
                server.fileUrl("tone.wav"), "", "w"));
        MyCenterSongLyricCollectActivity songs = open(MyCenterSongLyricCollectActivity.class, new Intent().putExtra("type", 1));
        String songId = clickRow(tab(songs.openFragment, false), 1).getStringExtra("songId");
        Object song = LyricsTestBase.call(r -> r.getSongDetail(songId, "s"));
        assertEquals("晴天", ((com.dratavik.hhmusic.bean.SongDetailBean) song).getRel().getSongname());
    }

    @Test
    public void fansAndFollowingListsPageAndOpenTheUser() throws Exception {
        MyCenterFansAttentionActivity following = open(MyCenterFansAttentionActivity.class,
                new Intent().putExtra("type", 2).putExtra("AttentionCount", "11"));
        assertEquals("关注(11)", text(following, R.id.mycenter_fans_title_text));
        assertEquals(11, count(following, R.id.mycenter_fans_list_view));
        // onLoadMore is called directly; its page arrives after later, taking the list from 11
        // rows to 12.
        following.onLoadMore();
        later();
        assertEquals(12, count(following, R.id.mycenter_fans_list_view));
        Intent user = clickRow((ListView) find(following, R.id.mycenter_fans_list_view), 1);
        assertEquals(OtherMyPersonalCenterActivity.class.getName(), screen(user));
        assertEquals("101", user.getStringExtra("userid"));
        // Row 1 of the following list opens user 101 with isAttention 1; in the fans list, row 1
        // is user 105.
        assertEquals("1", user.getStringExtra("isAttention"));
        MyCenterFansAttentionActivity fans = open(MyCenterFansAttentionActivity.class,
                new Intent().putExtra("type", 1).putExtra("FansCount", "2"));
        assertEquals("粉丝(2)", text(fans, R.id.mycenter_fans_title_text));
        assertEquals("105", clickRow((ListView) find(fans, R.id.mycenter_fans_list_view), 1).getStringExtra("userid"));
    }

    @Test
    public void inboxListsThreadsAndOpensTheChat() throws Exception {
        ListView threads = find(open(MyCenterMessageActivity.class, new Intent()), R.id.mycenter_fans_list_view);
        assertEquals(4, threads.getAdapter().getCount());
        assertEquals("周末有空吗", text(row(threads, 1), R.id.mycenter_msg_content_tv));
        Intent chat = clickRow(threads, 1);
        assertEquals(ChatActivity.class.getName(), screen(chat));
        assertEquals("101", chat.getStringExtra("userid"));
    }

    @Test
    public void chatLoadsSendsTextAndPicturesAndEmoji() throws Exception {
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userid", "101"));
        assertEquals(3, chat.chatAdapter.getCount());
        // A message of only spaces is not sent, so the adapter keeps its 3 rows.
        chat.inputEdit.setText("  ");
        // The editor's search action is what sends; no send button is clicked.
        chat.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(3, chat.chatAdapter.getCount());
        chat.inputEdit.setText("在的");
        chat.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("在的", ((LeaveMsg) chat.chatAdapter.getItem(3)).getContent());
        // photoPath names the file that a request-code-1 result with null data sends as a picture
        // message of type 1, whose content is then the uploaded file's server URL.
        HHApplication.photoPath = picture(File.createTempFile("chat", ".png").getPath());
        chat.onActivityResult(1, Activity.RESULT_OK, null);
        settle();
        LeaveMsg sent = (LeaveMsg) chat.chatAdapter.getItem(4);
        assertEquals("1", sent.getType());
        assertTrue(sent.getContent().startsWith(server.baseUrl() + "files/head_"));
        Device.install();
        // The album icon starts a pick; returning Device picture 1 sends a second picture message
        // as row 5.
        find(chat, R.id.iv_album).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Device.pictures.get(1)));
        settle();
        assertTrue(((LeaveMsg) chat.chatAdapter.getItem(5)).getContent().startsWith(server.baseUrl() + "files/head_"));
        // Request code 0 with a documents URI that Device did not provide gives the no-picture
        // toast.
        chat.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/image%3A1")));
        assertEquals("未获取到图片", ShadowToast.getTextOfLatestToast());
        find(chat, R.id.iv_emojicon).performClick();
        assertEquals(View.VISIBLE, find(chat, R.id.view_emojicons).getVisibility());
        // 0x1F600 is above U+FFFF, so Character.toChars gives a two-char surrogate pair, and the
        // check looks for both chars together.
        chat.onEmojiconClicked(Emojicon.fromCodePoint(0x1F600));
        assertTrue(chat.inputEdit.getText().toString().contains(new String(Character.toChars(0x1F600))));
    }

    @Test
    public void inviteContactsBySmsAndUsersInTheApp() throws Exception {
        // The fake contacts are installed before the screen reads them.
        DeviceContacts.install();
        InviteFriends invite = open(InviteFriends.class, new Intent());
        // Child 0 of group 0 is a LinearLayout of contact entries whose last child acts as the
        // invite button; group 1 below has the same shape for users in the app.
        LinearLayout contacts = (LinearLayout) invite.friendsAdapter.getChildView(0, 0, true, null, invite.expandableListView);
        // Inviting with nothing chosen only toasts.
        contacts.getChildAt(contacts.getChildCount() - 1).performClick();
        assertEquals("请先选择要邀请的人", ShadowToast.getTextOfLatestToast());
        contacts.getChildAt(0).performClick();
        contacts.getChildAt(contacts.getChildCount() - 1).performClick();
        // The started intent is reopened as a real screen so that its send button can be clicked.
        InviteFriendsSendMsg send = open(InviteFriendsSendMsg.class, shadowOf(invite).getNextStartedActivity());
        Intent sms = click(send, R.id.invite_friends_sendmsg_send);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800138000", sms.getDataString());
        // Contacts get an ACTION_SENDTO sms intent with the number and a body; app users instead
        // get the typed text through the server, confirmed by a toast.
        assertTrue(sms.getStringExtra("sms_body").contains("哼哼音乐"));

        LinearLayout users = (LinearLayout) invite.friendsAdapter.getChildView(1, 0, true, null, invite.expandableListView);
        users.getChildAt(0).performClick();
        users.getChildAt(users.getChildCount() - 1).performClick();
        send = open(InviteFriendsSendMsg.class, shadowOf(invite).getNextStartedActivity());
        ((TextView) find(send, R.id.invite_friends_sendmsg_et)).setText("来一起唱歌吧");
        tap(send, R.id.invite_friends_sendmsg_send);
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
    }

    private static String picture(String path) throws Exception {
        // Creates the parent folders and writes a four-byte file that starts like a PNG; returning
        // the path lets callers assign it inline.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return path;
    }

    @Test
    public void photosPageViewDeleteAndUploadFromCameraOrPhoneAlbum() throws Exception {
        PhoneAlbumActivity none = open(PhoneAlbumActivity.class, new Intent());   // no storage, no pictures
        // Cancel and then choose with no pictures ask the user to pick a photo.
        tap(none, R.id.phone_album_cancel_tv);
        tap(none, R.id.phone_album_choose_tv);
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        Device.install();
        MyPhotosActivity photos = open(MyPhotosActivity.class, new Intent());
        ListView list = find(photos, R.id.myphoto_list_view);
        // 9 rows grow to 10 after a load.
        assertEquals(9, list.getAdapter().getCount());
        photos.onLoad();
        later();
        assertEquals(10, list.getAdapter().getCount());
        ((ViewGroup) row(list, 1)).getChildAt(1).performClick();
        // Child 1 of row 1 opens the viewer for result, and its intent is reopened as a screen.
        PhotosShowAndDelActivity show = open(PhotosShowAndDelActivity.class, shadowOf(photos).getNextStartedActivityForResult().intent);
        // 2/26 is position 2 of 26 photos; deleting through the dialog drops the total to 25,
        // which back returns in the result extra.
        assertEquals("2/26", text(show, R.id.photos_show_nums_tv));
        find(show, R.id.photos_show_del_iv).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.photos_dialog_del_tv);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        find(show, R.id.photos_show_back_iv).performClick();
        assertEquals("25", ((AlbumListBean.DataEntity) shadowOf(show).getResultIntent()
                .getSerializableExtra("FromShowAndDelSaveList")).getTotal());

        // camera, crop, confirm, upload as a zip: the album's newest photo
        find(photos, R.id.myphoto_upload_iv).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.choose_camera_rl).performClick();
        // HHApplication.photoPath holds the target path, so a file is written there before each
        // result: the capture result leads to crop, and the crop result to the confirm screen.
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(HHApplication.photoPath);
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(photos).getNextStartedActivityForResult().intent;
        picture(HHApplication.photoPath);
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent());
        FinalConfirmPhotosAcitiviy confirm = open(FinalConfirmPhotosAcitiviy.class, shadowOf(photos).getNextStartedActivity());
        // The confirm grid holds 2 items.
        assertEquals(2, count(confirm, R.id.final_confirm_photoShow_gv));
        find(confirm, R.id.final_confirm_upload_rl).performClick();
        settle();
        // Uploading returns to MyPhotosActivity; a fresh copy then shows 26 photos with the new
        // albumphoto_ image first.
        assertEquals(MyPhotosActivity.class.getName(), screen(shadowOf(confirm).getNextStartedActivity()));
        photos = open(MyPhotosActivity.class, new Intent());
        photos.onItemAction(null, 0, 0, "photo");
        AlbumListBean.DataEntity album = (AlbumListBean.DataEntity) shadowOf(photos).getNextStartedActivityForResult()
                .intent.getSerializableExtra("photosPath");
        assertEquals("26", album.getTotal());
        assertTrue(album.getList().get(0).getImgUrl().contains("albumphoto_"));

        // the phone's album: tick two, done, they are the ones to confirm
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
        PhoneAlbumActivity phone = open(PhoneAlbumActivity.class, new Intent());
        GridView grid = find(phone, R.id.phone_album_photoShow_gv);
        // Items are ticked in the order 1 then 0, and final_list keeps that order: IMG_2 before
        // IMG_1.
        grid.getAdapter().getView(1, null, grid).performClick();
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(Arrays.asList(dir + "IMG_2.jpg", dir + "IMG_1.jpg"),
                click(phone, R.id.phone_album_choose_tv).getStringArrayListExtra("final_list"));
    }
}
