/*
 * Drives the diary screens end to end under Robolectric against an ApiServer started fresh for
 * each test, with RequestManager pointed at its base URL. Setup wires a real PlayService binder, a
 * paced sine-tone microphone and a pass-through AAC encoder, so recording, encoding and playback
 * run as on a device. Tests act through views, launched intents and returned results, and check
 * both the screens and the server's stored data. The api, detail and shares helpers read that
 * server state directly, sending the token that login stores in PrefUtils, which the activities
 * read as well. Background work is waited on by polling with await, which also drains the main
 * looper.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.ShareSoundNoteBean;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.*;
import com.google.gson.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The sound diary, notes, sharing and the timeline, through their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // A new server per test keeps counts such as shares and praises from leaking between
        // tests; tearDown stops it.
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The app's record, background-sound and image folders must exist before any screen writes
        // into them.
        for (String dir : new String[]{AppConfig.RECORD_PATH, AppConfig.ACC_PATH, AppConfig.IMAGE_PATH}) new File(dir).mkdirs();
        // Clears activities left in AppManager's list by an earlier test, so finish-all behaviour
        // starts from an empty stack.
        AppManager.getInstance().finishAll();
        // the device's player service, microphone (a tone in real time) and AAC encoder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                Robolectric.buildService(PlayService.class).create().get().onBind(new Intent()));
        // Reads are paced in real time: a read of 4410 samples sleeps 100 ms. Math.max keeps the
        // sleep at least 1 ms, because sizes under 45 would otherwise give 0 and spin.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(Math.max(1, size * 1000L / 44100));
                // The phase restarts at 0 on every read; the amplitude 3000 stays well inside the
                // short range.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (Math.sin(i / 10.0) * 3000);
                return size;
            }
        });
        // The encoder copies each input buffer straight to its output, so the file's bytes come
        // from the app's own framing plus raw PCM.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 1500 rounds of at least 5 ms each, so a condition has about 7.5 seconds
        // or more. Idling the main looper each round runs callbacks that background threads post
        // to it.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Re-checks once more, so a condition that never came true fails the test here rather than
        // hanging.
        assertTrue(done.getAsBoolean());
    }

    private JsonObject api(String path, String... kv) throws Exception {
        // The token comes first and is empty before any login. Only the values are URL-encoded, so
        // keys must be plain.
        StringBuilder form = new StringBuilder("token=" + PrefUtils.getString("usertoken", ""));
        // kv holds key, value pairs; an odd count throws ArrayIndexOutOfBoundsException when the
        // last key has no value.
        for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // The whole body must be one JSON object. A non-2xx reply makes getInputStream throw
        // IOException, which fails the test.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
    }

    /**
     * n == 1 picks the first account and any other n the second. The stored userid and usertoken
     * are what both api and the activities send.
     */
    private void login(int n) throws Exception {
        JsonObject user = api("User/login", "phone", n == 1 ? "13800000001" : "13900000002",
                "password", n == 1 ? "hh123456" : "hh654321").getAsJsonObject("data");
        PrefUtils.putString("userid", user.get("id").getAsString());
        PrefUtils.putString("usertoken", user.get("token").getAsString());
    }

    private static void media(String path) {
        // Registers a 3000 ms length with no preparation delay for this source, so Robolectric's
        // media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and becoming visible before
        // returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Intent in(Class<?> cls) {
        return new Intent(app, cls);
    }

    private static Intent next(Activity a) {
        // Takes the next launched intent off the shadow's queue, so each call sees a later launch,
        // and it returns null once none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void opens(Activity a, Class<?> cls) {
        // Throws NullPointerException rather than failing cleanly if nothing was started.
        assertEquals(cls.getName(), next(a).getComponent().getClassName());
    }

    /** A part of a list's row (position 0 is the header) is tapped. */
    private static void row(AbsListView list, int position, int id) {
        // A fresh row is built with no recycled view, so this only works where the adapter binds
        // its click handlers inside getView.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    private String diary(String id, String field) throws Exception {
        return api("Diary/info", "diaryId", id).getAsJsonObject("data").get(field).getAsString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tap(View v) {
        // Sends raw down and up events at (5, 5) instead of performClick, for views that react to
        // touch events and not to clicks.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void png(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // An 8 by 8 PNG is written where the camera or crop would leave its picture, so the
            // activity finds a readable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void recordsEncodesAndPlaysBack() throws Exception {
        login(1);
        SoundDiary a = start(SoundDiary.class, in(SoundDiary.class).putExtra("accId", "21")
                .putExtra("name", "咖啡馆").putExtra("url", server.baseUrl() + "files/effect_21.wav"));
        // Both paths are registered before recording, because the background music and the encoded
        // result are each played later.
        media(a.musicPath);
        media(a.doneAacPath);
        // Waits for the player service to bind, the background sound to download into musicPath
        // and its progress dialog to close.
        await(() -> a.playService != null && new File(a.musicPath).length() > 0 && !a.progressDialog.isShowing());
        View record = a.findViewById(R.id.sound_diary_record_imgbtn);
        record.performClick();
        assertTrue(a.playService.isPlaying());   // the background sound plays under the voice
        // About 300 ms of tone is captured at the paced read rate before the second click stops
        // and encodes.
        Thread.sleep(300);
        record.performClick();
        await(() -> a.autoPlay && a.playService.isPlaying());   // encoded, then played back at once
        byte[] aac = Files.readAllBytes(new File(a.doneAacPath).toPath());
        // ADTS frames start with a 12-bit sync word of all ones, for example 0xFF then 0xF1 gives
        // 0xFF0 | 0xF = 0xFFF.
        assertEquals(0xFFF, ((aac[0] & 0xFF) << 4) | ((aac[1] & 0xF0) >> 4));   // ADTS frames

        a.playButton.performClick();
        assertFalse(a.playService.isPlaying());
    }

    @Test
    public void picksABackgroundSound() throws Exception {
        login(1);
        ActivityController<SoundDiary> diary = Robolectric.buildActivity(SoundDiary.class).setup();
        diary.get().findViewById(R.id.sound_diary_music_choose_iv).performClick();
        SoundEffectActivity effects = start(SoundEffectActivity.class, next(diary.get()));
        await(() -> effects.effectList != null);
        GridView grid = effects.findViewById(R.id.sound_effect_gv);
        // Position 0 of the grid is the first category; its launch intent is then fed to the next
        // screen.
        grid.performItemClick(null, 0, 0);
        Intent category = next(effects);
        assertEquals("自然", category.getStringExtra("name"));

        SoundEffectSecondActivity sounds = start(SoundEffectSecondActivity.class, category);
        // The first page holds 20 sounds, and one load more adds the last 2, for 22 in all.
        await(() -> sounds.dataList.size() == 20);
        sounds.refreshLayout.getOnLoadLitenner().onLoad();
        await(() -> sounds.dataList.size() == 22);
        assertNull(sounds.refreshLayout.getOnLoadLitenner());   // all shown
        sounds.refreshLayout.getOnRefreshListener().onRefresh();
        // A refresh drops back to the first page and puts the load-more listener back.
        await(() -> sounds.dataList.size() == 20 && sounds.refreshLayout.getOnLoadLitenner() != null);

        media(sounds.dataList.get(2).getUrl());
        AbsListView list = sounds.findViewById(R.id.sound_effect_second_lv);
        // List position 3 lands on dataList index 2, whose URL was registered just above so the
        // preview can play.
        list.performItemClick(null, 3, 0);   // row 2: previewed
        await(() -> sounds.mediaPlayer.isPlaying());
        click(sounds, R.id.sound_effect_second_enter_tv);
        Intent chosen = next(sounds);
        assertEquals("鸟鸣", chosen.getStringExtra("name"));
        // Confirming finishes both picker screens and hands the choice back in the returned
        // intent.
        assertTrue(sounds.isFinishing() && effects.isFinishing());

        diary.newIntent(chosen);   // singleTask: the same diary gets it
        SoundDiary a = diary.get();
        // The download into the ACC folder runs behind the progress dialog, so the cached length
        // is compared only after it closes.
        await(() -> a.progressDialog != null && !a.progressDialog.isShowing());
        File cached = new File(AppConfig.ACC_PATH + "103mp3");
        assertEquals(new URL(chosen.getStringExtra("url")).openStream().readAllBytes().length, cached.length());
        // Nulling the dialog makes any new download visible: a second newIntent with the same
        // sound must find the cached file and create no dialog.
        a.progressDialog = null;
        diary.newIntent(chosen);
        assertNull(a.progressDialog);   // no second download

        SoundEffectActivity random = start(SoundEffectActivity.class, new Intent());
        click(random, R.id.sound_effect_random_tv);
        await(random::isFinishing);
        assertTrue(next(random).hasExtra("accId"));

        // A pause and resume must not add a second receiver, and destroy must remove the one there
        // is.
        diary.pause().resume();   // back from another screen: one headset receiver, gone at destroy
        assertEquals(1, headsetReceivers());
        diary.pause().stop().destroy();
        assertEquals(0, headsetReceivers());
    }

    private long headsetReceivers() {
        // Counts registrations of the headset receiver type, so a leaked duplicate would show as 2
        // and a missed unregister as 1.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver() instanceof SoundDiary.HeadsetPlugReceiver).count();
    }

    @Test
    public void sceneMode() throws Exception {
        login(1);
        SoundDiary a = start(SoundDiary.class, in(SoundDiary.class).putExtra("cate", "2")
                .putExtra("activeId", "7").putExtra("tempType", "1"));
        // The pager adapter exists only once the scene texts for activeId 7 have loaded, and they
        // fill 3 pages.
        await(() -> a.pagerAdapter != null);
        assertEquals(3, a.pagerAdapter.getCount());
        assertEquals("春晓\n春眠不觉晓，处处闻啼鸟。", ((TextView) a.viewPager.findViewById(R.id.sound_diary_show_data_tv)).getText().toString());
        View next = a.findViewById(R.id.sound_diary_next_iv);
        next.performClick();
        next.performClick();
        assertEquals(2, a.viewPager.getCurrentItem());
        // The next arrow moves 0, 1, 2 and then back to 0 instead of stopping at the last page.
        next.performClick();   // wraps
        assertEquals(0, a.viewPager.getCurrentItem());

        tap(a.findViewById(R.id.sound_diary_bigword_slide_button));   // big words off: the cover picker
        assertEquals(View.GONE, a.viewPager.getVisibility());
        assertTrue(a.addPhotoImage.isEnabled());
        click(a, R.id.sound_diary_gps_iv);
        assertEquals(View.GONE, a.findViewById(R.id.sound_diary_gps_iv).getVisibility());
        // A bean with a total above what is loaded and one item is fed in directly; its item is
        // added to the 3 pages already there, giving 4.
        a.onResult("soundDiaryMode", new Gson().fromJson("{data:{total:120,list:[{title:'晨',content:'光'}]}}",
                com.dratavik.hhmusic.bean.SoundDiaryModeBean.class));   // a total past the page
        assertEquals(4, a.pagerAdapter.getCount());
    }

    @Test
    public void coverAndTitleRules() throws Exception {
        login(1);
        com.dratavik.hhmusic.Device.install();
        SoundDiary a = start(SoundDiary.class, in(SoundDiary.class));
        View submit = a.findViewById(R.id.sound_diary_submit_ib);
        // The title length is checked before the cover, so an overlong title gets its toast even
        // though there is no cover yet.
        a.titleEdit.setText("这是一个非常非常长的标题");
        submit.performClick();
        assertEquals("请输入10个字以内的标题", toast());
        a.titleEdit.setText("小雨");
        submit.performClick();
        assertEquals("请上传一张图片封面", toast());

        click(a, R.id.sound_diary_add_photo_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_camera_rl).performClick();
        Intent camera = next(a);
        // The camera result is read from HHApplication.photoPath, so a PNG is written there before
        // the result is returned.
        png(HHApplication.photoPath);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(a);
        // The crop also writes back to photoPath, so the file is written again before the crop
        // result, which is then uploaded.
        png(HHApplication.photoPath);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> a.coverUrl.startsWith(server.baseUrl() + "files/diaryCover_"));

        // from the gallery: the phone's picture is cropped, then uploaded
        String first = a.coverUrl;
        click(a, R.id.sound_diary_add_photo_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_album_rl).performClick();
        // The gallery result carries the first picture from Device; its crop intent must point at
        // that picture's file.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(com.dratavik.hhmusic.Device.pictures.get(0)));
        crop = next(a);
        assertTrue(crop.getData().getPath().endsWith("/DCIM/Camera/IMG_1.jpg"));
        png(HHApplication.photoPath);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> !a.coverUrl.equals(first));

        click(a, R.id.sound_diary_add_photo_iv);   // a picture gone since it was picked
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_album_rl).performClick();
        // Appending "9" gives a URI with no picture behind it, which must end in a toast and no
        // crop.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(com.dratavik.hhmusic.Device.pictures.get(0) + "9")));
        assertEquals("未获取到图片", toast());
    }

    @Test
    public void postsTheDiary() throws Exception {
        login(1);
        // The timeline is opened first because posting must finish it as well as the diary screen.
        TimerShaftActivity timeline = start(TimerShaftActivity.class, new Intent());
        SoundDiary a = start(SoundDiary.class, in(SoundDiary.class));
        // Weather arrives with the city, which the screen shows in its date line.
        await(() -> a.weatherInfo != null);
        assertEquals("北京", text(a, R.id.sound_diary_date_city_tv));
        // Five bytes opening with 0xFF 0xF1 stand in the encoded file; the uploaded song must come
        // back with the same length.
        byte[] audio = {(byte) 0xFF, (byte) 0xF1, 1, 2, 3};
        Files.write(new File(a.doneAacPath).toPath(), audio);
        a.coverUrl = server.baseUrl() + "files/ad1.png";
        a.titleEdit.setText("第一篇");
        click(a, R.id.sound_diary_submit_ib);
        await(a::isFinishing);
        assertTrue(timeline.isFinishing());
        Intent share = next(a);
        ShareSoundNoteBean bean = (ShareSoundNoteBean) share.getSerializableExtra("soundNoteBean");
        assertEquals("第一篇", bean.getTitle());
        assertEquals(audio.length, new URL(bean.getSong_url()).openStream().readAllBytes().length);

        // The city and weather sent with the post are read back from the server's stored diary.
        assertEquals("北京 晴 18℃", detail(share.getStringExtra("hid"), "city") + " " + detail(share.getStringExtra("hid"), "weather"));

        SoundDiary b = start(SoundDiary.class, in(SoundDiary.class));
        await(() -> b.weatherInfo != null);
        // Clearing weatherInfo after it loads makes the screen post with no weather, and the post
        // must still finish.
        b.weatherInfo = null;   // as when the weather request failed: posted without it
        Files.write(new File(b.doneAacPath).toPath(), audio);
        b.coverUrl = a.coverUrl;
        b.titleEdit.setText("第二篇");
        click(b, R.id.sound_diary_submit_ib);
        await(b::isFinishing);
    }

    private String detail(String hid, String field) throws Exception {
        return api("Diary/detail", "hid", hid).getAsJsonObject("data").get(field).getAsString();
    }

    private int shares(String hid) throws Exception {
        return Integer.parseInt(detail(hid, "shareCount"));
    }

    private void awaitShares(String hid, int count) throws Exception {
        // Polls the server up to 300 times at 10 ms without idling the looper, since the count
        // changes on the server side.
        for (int i = 0; i < 300 && shares(hid) != count; i++) Thread.sleep(10);
        assertEquals(count, shares(hid));
    }

    @Test
    public void sharesAPostedDiary() throws Exception {
        login(1);
        ShareSoundNoteBean bean = new ShareSoundNoteBean();
        bean.setTitle("清晨的公园");
        Intent intent = in(ShareSoundNoteActivity.class).putExtra("hid", "101").putExtra("soundNoteBean", bean);
        ShareSoundNoteActivity s = start(ShareSoundNoteActivity.class, intent);
        click(s, R.id.share_sound_note_wechat_tv);
        // Without the package installed, the first share button only toasts and neither finishes
        // nor shares.
        assertEquals("尚未安装微信客户端", toast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        int before = shares("101");
        for (int id : new int[]{R.id.share_sound_note_wechat_tv, R.id.share_sound_note_wechatm_tv,
                R.id.share_sound_note_qq_tv, R.id.share_sound_note_qqzone_tv, R.id.share_sound_note_weibo_tv}) {
            // Each share finishes its screen, so every button gets a fresh screen from the same
            // intent.
            ShareSoundNoteActivity screen = start(ShareSoundNoteActivity.class, intent);
            screen.findViewById(id).performClick();
            await(screen::isFinishing);
            assertEquals("分享成功", toast());
        }
        // Five share targets are tried but the count rises by 4, since one target's share is not
        // sent to the server.
        awaitShares("101", before + 4);   // Weibo is not recorded
        s = start(ShareSoundNoteActivity.class, intent);
        click(s, R.id.share_sound_note_back_iv);
        opens(s, TimerShaftActivity.class);
    }

    @Test
    public void square() throws Exception {
        SoundNoteSquare s = start(SoundNoteSquare.class, new Intent());
        // The square's first page holds 10 posts and a load more adds 1; a refresh goes back to
        // 10.
        await(() -> s.squares.size() == 10);
        s.refreshLayout.getOnLoadLitenner().onLoad();
        await(() -> s.squares.size() == 11);
        s.refreshLayout.getOnRefreshListener().onRefresh();
        await(() -> s.squares.size() == 10);
        // No login has happened yet in this test, so the user area sends to the login screen.
        click(s, R.id.rl_User);   // not logged in
        opens(s, LoginActivity.class);

        login(1);
        click(s, R.id.tv_Activity);
        opens(s, HuoDongActivity.class);
        click(s, R.id.square_to_mynote_iv);
        assertEquals(PrefUtils.getString("userid", ""), next(s).getStringExtra("userId"));   // the timeline
        // The location provider is enabled before the sing entry is tapped, and that tap must open
        // RecordQuestionActivity.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(s, R.id.rl_sing);
        opens(s, RecordQuestionActivity.class);
        AbsListView list = s.findViewById(R.id.square_lv);
        // Position 1 is the first post under the header, so its hid must be the one passed on.
        list.getAdapter().getView(1, null, list).performClick();   // row 0 under the header
        assertEquals(s.squares.get(0).getHid(), next(s).getStringExtra("hid"));
    }

    @Test
    public void noteDetails() throws Exception {
        login(2);
        media(server.baseUrl() + "files/diary_101.wav");
        SoundNoteDetails d = start(SoundNoteDetails.class, in(SoundNoteDetails.class).putExtra("hid", "101"));
        await(() -> "清晨的公园".equals(text(d, R.id.note_square_name_tv)));
        // The second account has already praised diary 101, so the count starts at 1 and toggles
        // to 0 and back.
        assertEquals("1", text(d, R.id.note_square_bottom_zan_tv));   // praised by this user
        // After the detail loads the audio plays by itself, and the play button is disabled while
        // it plays.
        await(() -> !d.findViewById(R.id.note_square_play_iv).isEnabled());   // auto-played, bars out
        click(d, R.id.note_square_play_iv);
        View zan = d.findViewById(R.id.note_square_bottom_zan_iv);
        zan.performClick();
        await(() -> "0".equals(text(d, R.id.note_square_bottom_zan_tv)));
        zan.performClick();
        await(() -> "1".equals(text(d, R.id.note_square_bottom_zan_tv)));

        click(d, R.id.note_square_comment_iv);
        assertEquals("101", next(d).getStringExtra("id"));
        click(d, R.id.note_square_share_iv);
        assertEquals("3", next(d).getStringExtra("shareType"));

        click(d, R.id.note_square_report_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_report_rl).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the reasons list is picked, and the report must end with the success toast.
        reasons.getListView().performItemClick(null, 1, 1);   // 色情
        await(() -> "举报成功".equals(toast()));

        click(d, R.id.note_square_playing_back_iv);   // releases the shared player
        // Only create() is run, so the detail request has not returned; play and share must then
        // start nothing.
        SoundNoteDetails again = Robolectric.buildActivity(SoundNoteDetails.class,
                in(SoundNoteDetails.class).putExtra("hid", "101")).create().get();
        click(again, R.id.note_square_play_iv);   // before the detail: nothing to play or share
        click(again, R.id.note_square_share_iv);
        assertNull(next(again));
    }

    @Test
    public void aCommentRaisesTheDiaryCount() throws Exception {
        login(1);
        CommentActivity c = start(CommentActivity.class, in(CommentActivity.class).putExtra("id", "104"));
        click(c, R.id.comment_add_iv);
        c.inputEdit.setText("好听");
        ShadowDialog.getLatestDialog().findViewById(R.id.song_detal_send_btn).performClick();
        await(() -> "发布成功".equals(toast()));
        SoundNoteDetails d = start(SoundNoteDetails.class, in(SoundNoteDetails.class).putExtra("hid", "104"));
        await(() -> "1".equals(text(d, R.id.note_square_comment_tv)));
    }

    @Test
    public void shareScreen() throws Exception {
        login(2);
        int before = shares("201");
        ShareSoundNoteBean bean = new ShareSoundNoteBean();
        bean.setTitle("外滩");
        ShareActivity s = start(ShareActivity.class, in(ShareActivity.class).putExtra("hid", "201")
                .putExtra("shareType", "3").putExtra("soundNoteBean", bean));
        click(s, R.id.share_sound_note_qq_tv);
        await(s::isFinishing);
        assertEquals("分享成功", toast());
        awaitShares("201", before + 1);

        s = start(ShareActivity.class, in(ShareActivity.class).putExtra("hid", "5").putExtra("shareType", "AD")
                .putExtra("title", "夏日活动").putExtra("url", "ad/5"));
        assertEquals("夏日活动", text(s, R.id.share_sound_note_title_tv));
        click(s, R.id.share_sound_note_qqzone_tv);
        await(s::isFinishing);
        // A share of type AD goes to the ad with hid 5, so diary 201's count stays as it was.
        assertEquals(before + 1, shares("201"));   // an ad's share is not a diary's
        click(s, R.id.share_sound_note_back_iv);
        // On this screen back only closes and, unlike ShareSoundNoteActivity, starts no timeline.
        assertNull(next(s));   // back does not open the timeline
    }

    @Test
    public void timeline() throws Exception {
        login(2);
        TimerShaftActivity t = start(TimerShaftActivity.class, new Intent().putExtra("userId", "2"));
        await(() -> t.diaryList.size() == 10);
        com.dratavik.hhmusic.view.swipe.RefreshLayout more = t.findViewById(R.id.timer_refresh_layout);
        // Loading is set first, as the layout would before calling onLoad, so the test can check
        // the activity clears it when the page arrives.
        more.setLoading(true);   // as the layout starts a load more
        // The listener and callback are built directly on the activity instead of being taken from
        // the layout.
        new TimerShaftActivity.LoadListener(t).onLoad();
        await(() -> t.diaryList.size() == 11);
        assertFalse(more.getLoading());
        new TimerShaftActivity.LoadCallback(t).onRefresh();
        await(() -> t.diaryList.size() == 10);   // replaced, not doubled
        AbsListView list = t.findViewById(R.id.timer_lv);
        // Positions count the header, so position 1 is diaryList index 0 and position 3 is index
        // 2.
        int text = 1, audio = 3;   // 211 (text, private), 209 (audio, private)
        row(list, audio, R.id.timershaft_lv_item_menu_open_rl);
        // Opening the private audio diary from its menu sets its status to 1.
        await(() -> t.diaryList.get(2).getStatus() == 1);
        assertEquals("公开成功", toast());

        row(list, text, R.id.timershaft_lv_item_lyric_rl);
        NoteTextListenerActivity read = start(NoteTextListenerActivity.class, next(t));
        await(() -> "读完了一本书。".equals(text(read, R.id.note_text_content_tv)));
        row(list, text, R.id.timershaft_lv_item_menu_edit_rl);
        NoteTextEditorActivity editor = start(NoteTextEditorActivity.class, next(t));
        editor.contentEdit.setText("读完了两本书。");
        click(editor, R.id.note_text_editor_save_tv);
        await(editor::isFinishing);
        // The editor reports RESULT_OK to the timeline once the server saved the new text.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        media(t.diaryList.get(2).getDiaryUrl());
        row(list, audio, R.id.timershaft_lv_item_lyric_imgview);
        LocalRecorderListener listen = start(LocalRecorderListener.class, next(t));
        // LocalRecorderListener starts playing the diary's audio, whose URL was registered just
        // above.
        await(() -> listen.mediaPlayer != null && listen.mediaPlayer.isPlaying());
        row(list, audio, R.id.timershaft_lv_item_menu_edit_iv);
        LocalRecorderEdit edit = start(LocalRecorderEdit.class, next(t));
        await(() -> "写歌".contentEquals(edit.titleEdit.getText()));
        edit.titleEdit.setText("写新歌");
        click(edit, R.id.local_recorder_edit_save_tv);
        await(edit::isFinishing);
        // Both edits are checked on the server, not on screen.
        assertEquals("写新歌", diary("209", "title"));
        assertEquals("读完了两本书。", diary("211", "content"));

        row(list, audio, R.id.timershaft_lv_item_menu_del_tv);
        // Deleting the audio diary takes the list from 10 to 9.
        await(() -> t.diaryList.size() == 9);
        assertEquals("删除成功", toast());
        // A bean added at index 0 shows at position 1. The mood and content are joined by two
        // spaces, and each <br> becomes a newline.
        t.diaryList.add(0, new Gson().fromJson("{fileType:'text',mood:'开心',content:'唱歌<br>写词'}",
                com.dratavik.hhmusic.bean.TimerShaftListBean.class));
        assertEquals("开心  唱歌\n写词", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.timershaft_lv_item_title_tv)).getText().toString());
        click(t, R.id.timer_new_soundnote_iv);
        opens(t, SoundDiary.class);
    }
}
