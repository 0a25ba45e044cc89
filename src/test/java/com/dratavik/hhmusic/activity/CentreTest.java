package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Personal centres, fans and following, messages, chat, works, photos and invitations against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        login("13900000002", "hh654321");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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

    static <T extends BaseActivity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(View root, int listId) {
        return ((ListView) root.findViewById(listId)).getAdapter().getCount();
    }

    static Intent clickRow(ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent click(BaseActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void myCentreShowsMyCountsPagesAndOpensMyLists() throws Exception {
        MyPersonalCenterActivity centre = open(MyPersonalCenterActivity.class, new Intent());
        View root = centre.getWindow().getDecorView();
        assertEquals("歌手小李", text(root, R.id.mycenter_personal_name_tv));
        assertEquals("4", text(root, R.id.mycenter_personal_songs_tv));
        assertEquals("2", text(root, R.id.mycenter_personal_fans_tv));
        assertEquals("11", text(root, R.id.mycenter_personal_following_tv));
        assertEquals("26", text(root, R.id.mycenter_personal_photos_tv));
        assertEquals(10, count(root, R.id.fragment_fans_list_view));
        assertEquals(3, count(root, R.id.fragment_news_list_view));
        assertEquals(3, count(root, R.id.fragment_works_list_view));
        Intent fans = click(centre, R.id.mycenter_personal_fans_ll);
        assertEquals(1, fans.getIntExtra("type", 0));
        assertEquals("2", fans.getStringExtra("FansCount"));
        assertEquals(3, click(centre, R.id.mycenter_personal_collects_ll).getIntExtra("type", 0));
        assertEquals(SettingActivity.class.getName(), click(centre, R.id.mycenter_personal_setting_tv).getComponent().getClassName());
    }

    @Test
    public void otherUsersPageFollowsMessagesAndShowsTheirLists() throws Exception {
        final int[] refreshes = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter(OtherMyPersonalCenterActivity.ACTION_REFRESH_RELATIONLIST));
        OtherMyPersonalCenterActivity page = open(OtherMyPersonalCenterActivity.class,
                new Intent().putExtra("userid", 103).putExtra("isAttention", true));
        View root = page.getWindow().getDecorView();
        assertEquals("陈一鸣", text(root, R.id.other_center_name_tv));
        assertEquals("8", text(root, R.id.other_center_fans_tv));
        assertEquals("已关注", text(root, R.id.other_center_follow_tv));
        page.findViewById(R.id.other_center_follow_tv).performClick();
        settle();
        assertEquals("关注", text(root, R.id.other_center_follow_tv));
        assertEquals("7", text(root, R.id.other_center_fans_tv));
        assertEquals(1, refreshes[0]);
        Intent chat = click(page, R.id.other_center_chat_tv);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("103", chat.getStringExtra("userid"));
        assertEquals("陈一鸣", chat.getStringExtra("title"));
        // each list is a full page over the profile, with its count in the title and a back button
        int[][] lists = {{R.id.other_center_songs_ll, R.id.fragment_works_list_view, 3},
                {R.id.other_center_lyrics_ll, R.id.fragment_works_list_view, 2},
                {R.id.other_center_fans_ll, R.id.fragment_fans_list_view, 7},
                {R.id.other_center_photos_ll, R.id.fragment_works_list_view, 6}};
        String[] titles = {"歌曲(2)", "歌词(1)", "粉丝(7)", "相册(20)"};
        for (int i = 0; i < lists.length; i++) {
            page.findViewById(lists[i][0]).performClick();
            settle();
            View top = page.findViewById(R.id.other_center_fragment_fl);
            assertEquals(titles[i], text(top, R.id.top_headname_tv));
            assertEquals(lists[i][2], count(top, lists[i][1]));
            top.findViewById(R.id.top_back_tv).performClick();
            settle();
            assertEquals(0, page.getSupportFragmentManager().getBackStackEntryCount());
        }
        // sound diaries: a full page too; praise, and a diary opens its details
        page = open(OtherMyPersonalCenterActivity.class, new Intent().putExtra("userid", "1"));
        assertEquals("2", text(page.getWindow().getDecorView(), R.id.other_center_diaries_tv));
        page.findViewById(R.id.other_center_diaries_ll).performClick();
        settle();
        ListView diaries = (ListView) page.findViewById(R.id.fragment_diary_list_view);
        assertEquals("日记(2)", text(page.findViewById(R.id.other_center_fragment_fl), R.id.top_headname_tv));
        assertEquals(3, diaries.getAdapter().getCount());
        View row = diaries.getAdapter().getView(1, null, diaries);
        row.findViewById(R.id.other_diary_praise_tv).performClick();
        settle();
        assertEquals("已赞 1", text(diaries.getAdapter().getView(1, null, diaries), R.id.other_diary_praise_tv));
        row.findViewById(R.id.other_diary_cover_iv).performClick();
        Intent note = shadowOf(page).getNextStartedActivity();
        assertEquals(SoundNoteDetails.class.getName(), note.getComponent().getClassName());
        assertEquals("104", note.getStringExtra("hid"));
    }

    private static ListView tabList(MyCenterSongLyricCollectActivity works, MyCenterSongLryicCollectFragment tab) {
        return (ListView) tab.getView().findViewById(R.id.mycenter_viewpager_item_layout_listview);
    }

    private static void rowAction(ListView list, int row, int id) throws InterruptedException {
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
        settle();
    }

    @Test
    public void myWorksPublishDeleteUncollectAndOpen() throws Exception {
        MyCenterSongLyricCollectActivity songs = open(MyCenterSongLyricCollectActivity.class, new Intent().putExtra("type", 1));
        ListView open = tabList(songs, songs.openFragment);
        assertEquals(3, open.getAdapter().getCount());
        Intent detail = clickRow(open, 1);
        assertEquals(SongDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("songId"));
        songs.findViewById(R.id.mycenter_song_rg_unopen).performClick();
        settle();
        ListView unopen = tabList(songs, songs.unopenFragment);
        assertEquals(3, unopen.getAdapter().getCount());
        rowAction(unopen, 1, R.id.mycenter_work_publish_tv);
        assertEquals(2, unopen.getAdapter().getCount());
        rowAction(unopen, 1, R.id.mycenter_work_delete_tv);
        assertEquals(1, unopen.getAdapter().getCount());
        songs.findViewById(R.id.mycenter_song_rg_open).performClick();
        RefreshUtils.startRefresh((RefreshLayout) songs.openFragment.getView().findViewById(R.id.mycenter_viewpager_item_layout_refrelayout));
        settle();
        assertEquals(4, open.getAdapter().getCount());
        LocationManager location = (LocationManager) songs.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(RecordQuestionActivity.class.getName(), click(songs, R.id.mycenter_add_new_song).getComponent().getClassName());

        MyCenterSongLyricCollectActivity lyrics = open(MyCenterSongLyricCollectActivity.class, new Intent().putExtra("type", 2));
        lyrics.findViewById(R.id.mycenter_lrc_right_drafts).performClick();
        settle();
        ListView drafts = tabList(lyrics, lyrics.draftsFragment);
        assertEquals(3, drafts.getAdapter().getCount());
        assertEquals("2", clickRow(drafts, 1).getStringExtra("lrcId"));
        assertEquals(LyricsEditActivity.class.getName(), click(lyrics, R.id.mycenter_add_new_song).getComponent().getClassName());

        MyCenterSongLyricCollectActivity collects = open(MyCenterSongLyricCollectActivity.class, new Intent().putExtra("type", 3));
        ListView collected = tabList(collects, collects.openFragment);
        assertEquals(4, collected.getAdapter().getCount());
        rowAction(collected, 1, R.id.mycenter_work_delete_tv);
        RefreshUtils.startRefresh((RefreshLayout) collects.openFragment.getView().findViewById(R.id.mycenter_viewpager_item_layout_refrelayout));
        settle();
        assertEquals(3, collected.getAdapter().getCount());
    }

    private static void later() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        settle();
    }

    @Test
    public void fansAndFollowingListsPageAndOpenTheUser() throws Exception {
        MyCenterFansAttentionActivity following = open(MyCenterFansAttentionActivity.class,
                new Intent().putExtra("type", 2).putExtra("AttentionCount", "11"));
        View root = following.getWindow().getDecorView();
        assertEquals("关注(11)", text(root, R.id.mycenter_fans_title_text));
        assertEquals(11, count(root, R.id.mycenter_fans_list_view));
        following.onLoadMore();
        later();
        assertEquals(12, count(root, R.id.mycenter_fans_list_view));
        Intent user = clickRow((ListView) root.findViewById(R.id.mycenter_fans_list_view), 1);
        assertEquals(OtherMyPersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("101", user.getStringExtra("userid"));
        assertEquals("1", user.getStringExtra("isAttention"));
        MyCenterFansAttentionActivity fans = open(MyCenterFansAttentionActivity.class,
                new Intent().putExtra("type", 1).putExtra("FansCount", "2"));
        root = fans.getWindow().getDecorView();
        assertEquals("粉丝(2)", text(root, R.id.mycenter_fans_title_text));
        assertEquals(3, count(root, R.id.mycenter_fans_list_view));
        assertEquals("105", clickRow((ListView) root.findViewById(R.id.mycenter_fans_list_view), 1).getStringExtra("userid"));
    }

    @Test
    public void inboxListsThreadsAndOpensTheChat() throws Exception {
        MyCenterMessageActivity inbox = open(MyCenterMessageActivity.class, new Intent());
        ListView list = (ListView) inbox.findViewById(R.id.mycenter_fans_list_view);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("周末有空吗", text(list.getAdapter().getView(1, null, list), R.id.mycenter_msg_content_tv));
        Intent chat = clickRow(list, 1);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("101", chat.getStringExtra("userid"));
        assertEquals("林小雨", chat.getStringExtra("title"));
    }

    @Test
    public void chatLoadsSendsTextAndPicturesAndEmoji() throws Exception {
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userid", "101").putExtra("title", "林小雨"));
        assertEquals(3, chat.chatAdapter.getCount());
        assertEquals("你好，很喜欢你的《星光》", ((LeaveMsg) chat.chatAdapter.getItem(0)).getContent());
        chat.inputEdit.setText("  ");
        chat.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(3, chat.chatAdapter.getCount());
        chat.inputEdit.setText("在的");
        chat.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(4, chat.chatAdapter.getCount());
        assertEquals("在的", ((LeaveMsg) chat.chatAdapter.getItem(3)).getContent());
        File picture = File.createTempFile("chat", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        HHApplication.tag = picture.getPath();
        chat.onActivityResult(1, Activity.RESULT_OK, null);
        settle();
        LeaveMsg sent = (LeaveMsg) chat.chatAdapter.getItem(4);
        assertEquals("1", sent.getType());
        assertTrue(sent.getContent().startsWith(server.baseUrl() + "files/head_"));
        chat.findViewById(R.id.iv_emojicon).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_emojicons).getVisibility());
        chat.onEmojiconClicked(Emojicon.fromCodePoint(0x1F600));
        assertTrue(chat.inputEdit.getText().toString().contains(new String(Character.toChars(0x1F600))));
    }

    @Test
    public void inviteContactsBySmsAndUsersInTheApp() throws Exception {
        DeviceContacts.install();
        InviteFriends invite = open(InviteFriends.class, new Intent());
        LinearLayout contacts = (LinearLayout) invite.friendsAdapter.getChildView(0, 0, true, null, invite.expandableListView);
        contacts.getChildAt(contacts.getChildCount() - 1).performClick();
        assertEquals("请先选择要邀请的人", ShadowToast.getTextOfLatestToast());
        contacts.getChildAt(0).performClick();
        contacts.getChildAt(contacts.getChildCount() - 1).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(1, sms.getIntExtra("fromPhoneNumber", 0));
        InviteFriendsSendMsg send = open(InviteFriendsSendMsg.class, sms);
        send.findViewById(R.id.invite_friends_sendmsg_send).performClick();
        Intent app = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, app.getAction());
        assertEquals("smsto:13800138000", app.getDataString());
        assertTrue(app.getStringExtra("sms_body").contains("哼哼音乐"));

        LinearLayout users = (LinearLayout) invite.friendsAdapter.getChildView(1, 0, true, null, invite.expandableListView);
        users.getChildAt(0).performClick();
        users.getChildAt(users.getChildCount() - 1).performClick();
        Intent inApp = shadowOf(invite).getNextStartedActivity();
        assertEquals(2, inApp.getIntExtra("fromUsersID", 0));
        send = open(InviteFriendsSendMsg.class, inApp);
        ((TextView) send.findViewById(R.id.invite_friends_sendmsg_et)).setText("来一起唱歌吧");
        send.findViewById(R.id.invite_friends_sendmsg_send).performClick();
        settle();
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's pictures as MediaStore gives them (paths and types) to the album picker. */
    public static class DevicePictures extends ContentProvider {
        static final List<String> PATHS = new ArrayList<String>();

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : PATHS) {
                cursor.addRow(new Object[] {path, "image/png"});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String picture(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return path;
    }

    @Test
    public void photosPageViewDeleteAndUploadFromCameraOrPhoneAlbum() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyPhotosActivity photos = open(MyPhotosActivity.class, new Intent());
        ListView list = (ListView) photos.findViewById(R.id.myphoto_list_view);
        assertEquals(9, list.getAdapter().getCount());
        photos.onLoad();
        later();
        assertEquals(10, list.getAdapter().getCount());
        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).performClick();
        Intent viewer = shadowOf(photos).getNextStartedActivityForResult().intent;
        PhotosShowAndDelActivity show = open(PhotosShowAndDelActivity.class, viewer);
        assertEquals("2/26", text(show.getWindow().getDecorView(), R.id.photos_show_nums_tv));
        show.findViewById(R.id.photos_show_del_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photos_dialog_del_tv).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        show.findViewById(R.id.photos_show_back_iv).performClick();
        AlbumListBean.DataEntity edited = (AlbumListBean.DataEntity) shadowOf(show).getResultIntent()
                .getSerializableExtra("FromShowAndDelSaveList");
        assertEquals("25", edited.getTotal());

        // camera, crop, confirm, upload as a zip: the album's newest photo
        photos.findViewById(R.id.myphoto_upload_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_camera_rl).performClick();
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(HHApplication.tag);
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(photos).getNextStartedActivityForResult().intent;
        picture(HHApplication.tag);
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent());
        FinalConfirmPhotosAcitiviy confirm = open(FinalConfirmPhotosAcitiviy.class, shadowOf(photos).getNextStartedActivity());
        assertEquals(2, ((GridView) confirm.findViewById(R.id.final_confirm_photoShow_gv)).getAdapter().getCount());
        confirm.findViewById(R.id.final_confirm_upload_rl).performClick();
        settle();
        assertEquals(MyPhotosActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        photos = open(MyPhotosActivity.class, new Intent());
        list = (ListView) photos.findViewById(R.id.myphoto_list_view);
        photos.onItemAction(null, 0, 0, "photo");
        AlbumListBean.DataEntity album = (AlbumListBean.DataEntity) shadowOf(photos).getNextStartedActivityForResult()
                .intent.getSerializableExtra("photosPath");
        assertEquals("26", album.getTotal());
        assertTrue(album.getList().get(0).getImgUrl().contains("albumphoto_"));

        // the phone's album: tick two, done, they are the ones to confirm
        DevicePictures.PATHS.add(picture(RuntimeEnvironment.getApplication().getCacheDir() + "/dcim/a.png"));
        DevicePictures.PATHS.add(picture(RuntimeEnvironment.getApplication().getCacheDir() + "/dcim/b.png"));
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
        PhoneAlbumActivity album2 = open(PhoneAlbumActivity.class, new Intent());
        GridView grid = (GridView) album2.findViewById(R.id.phone_album_photoShow_gv);
        grid.getAdapter().getView(1, null, grid).performClick();
        grid.getAdapter().getView(0, null, grid).performClick();
        album2.findViewById(R.id.phone_album_choose_tv).performClick();
        assertEquals(Arrays.asList(DevicePictures.PATHS.get(1), DevicePictures.PATHS.get(0)),
                shadowOf(album2).getNextStartedActivity().getStringArrayListExtra("final_list"));
    }
}
