package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.ShareSoundNoteBean;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The sound diary area's jobs, through its screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        for (String dir : new String[]{AppConfig.RECORD_PATH, AppConfig.ACC_PATH, AppConfig.IMAGE_PATH}) {
            new File(dir).mkdirs();
        }
        AppManager.getInstance().finishAll();
        // the device's player service, microphone (a tone in real time) and AAC encoder (frames as they come)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                Robolectric.buildService(PlayService.class).create().get().onBind(new Intent()));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(Math.max(1, size * 1000L / 44100));
                for (int i = 0; i < size; i++) data[offset + i] = (short) (Math.sin(i / 10.0) * 3000);
                return size;
            }
        });
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() {
        server.stop();
        PrefUtils.remove("userid");
        PrefUtils.remove("usertoken");
    }

    // ---- helpers ----

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A form POST to the stand-in (as the logged-in user); the reply's JSON. */
    private JsonObject api(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("token=" + PrefUtils.getString("usertoken", ""));
        for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        return JsonParser.parseString(new String(read(c.getInputStream()), "UTF-8")).getAsJsonObject();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toByteArray();
    }

    private void login(String phone, String password) throws Exception {
        JsonObject user = api("User/login", "phone", phone, "password", password).getAsJsonObject("data");
        PrefUtils.putString("userid", user.get("id").getAsString());
        PrefUtils.putString("usertoken", user.get("token").getAsString());
    }

    private static void media(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void png(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The gallery: every picture it is asked for is this file. */
    public static class Gallery extends ContentProvider {
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // ---- jobs ----

    @Test
    public void recordsOverABackgroundSoundStopsEncodesAndPlaysBack() throws Exception {
        login("13800000001", "hh123456");
        SoundDiary a = start(SoundDiary.class, new Intent(app, SoundDiary.class).putExtra("accId", "21")
                .putExtra("name", "咖啡馆").putExtra("url", server.baseUrl() + "files/effect_21.wav"));
        media(a.musicPath);
        media(a.doneAacPath);
        await(() -> a.playService != null && new File(a.musicPath).length() > 0 && !a.progressDialog.isShowing());
        View record = a.findViewById(R.id.sound_diary_record_imgbtn);
        record.performClick();
        assertTrue(a.playService.isPlaying());   // the background sound plays under the voice
        Thread.sleep(400);
        record.performClick();
        await(() -> a.autoPlay && a.playService.isPlaying());   // encoded, then played back at once
        byte[] aac = Files.readAllBytes(new File(a.doneAacPath).toPath());
        assertTrue(aac.length > 1000);
        assertEquals(0xFFF, ((aac[0] & 0xFF) << 4) | ((aac[1] & 0xF0) >> 4));   // ADTS frames
        assertTrue(a.playButton.isEnabled());

        a.playButton.performClick();   // pause
        assertFalse(a.playService.isPlaying());
        a.playButton.performClick();   // resume
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.playService.isPlaying());
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);   // ends auto-play, screen stays
        assertFalse(a.autoPlay || a.isFinishing());
    }

    @Test
    public void picksABackgroundSoundThatIsDownloadedOnce() throws Exception {
        login("13800000001", "hh123456");
        ActivityController<SoundDiary> diary = Robolectric.buildActivity(SoundDiary.class).setup();
        diary.get().findViewById(R.id.sound_diary_music_choose_iv).performClick();
        SoundEffectActivity effects = start(SoundEffectActivity.class, next(diary.get()));
        await(() -> effects.effectList != null);
        android.widget.GridView grid = effects.findViewById(R.id.sound_effect_gv);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent category = next(effects);
        assertEquals("自然", category.getStringExtra("name"));

        SoundEffectSecondActivity sounds = start(SoundEffectSecondActivity.class, category);
        await(() -> sounds.dataList.size() == 20);
        sounds.refreshLayout.getOnLoadLitenner().onLoad();
        await(() -> sounds.dataList.size() == 22);
        assertNull(sounds.refreshLayout.getOnLoadLitenner());   // all shown
        sounds.refreshLayout.getOnRefreshListener().onRefresh();
        await(() -> sounds.dataList.size() == 20 && sounds.refreshLayout.getOnLoadLitenner() != null);

        sounds.findViewById(R.id.sound_effect_second_enter_tv).performClick();
        assertEquals("请选择一个背景音", toast());
        media(sounds.dataList.get(2).getUrl());
        AbsListView list = sounds.findViewById(R.id.sound_effect_second_lv);
        list.performItemClick(null, 3, 0);   // row 2 under the header: previewed
        await(() -> sounds.mediaPlayer.isPlaying());
        sounds.findViewById(R.id.sound_effect_second_enter_tv).performClick();
        Intent chosen = next(sounds);
        assertEquals("鸟鸣", chosen.getStringExtra("name"));
        assertTrue(sounds.isFinishing() && effects.isFinishing());

        diary.newIntent(chosen);   // singleTask: the same diary gets it
        SoundDiary a = diary.get();
        await(() -> a.progressDialog != null && !a.progressDialog.isShowing());
        File cached = new File(AppConfig.ACC_PATH + "103mp3");
        assertEquals(read(new URL(chosen.getStringExtra("url")).openStream()).length, cached.length());
        a.progressDialog = null;
        diary.newIntent(chosen);
        assertNull(a.progressDialog);   // no second download

        SoundEffectActivity random = start(SoundEffectActivity.class, new Intent());
        random.findViewById(R.id.sound_effect_random_tv).performClick();
        await(random::isFinishing);
        assertTrue(next(random).hasExtra("accId"));
    }

    @Test
    public void sceneModePagesTemplatesAndSwitchesBigWords() throws Exception {
        login("13800000001", "hh123456");
        SoundDiary a = start(SoundDiary.class, new Intent(app, SoundDiary.class).putExtra("cate", "2")
                .putExtra("activeId", "7").putExtra("tempType", "1"));
        await(() -> a.pagerAdapter != null);
        assertEquals(3, a.pagerAdapter.getCount());
        TextView first = a.viewPager.findViewById(R.id.sound_diary_show_data_tv);
        assertEquals("春晓\n春眠不觉晓，处处闻啼鸟。", first.getText().toString());
        View next = a.findViewById(R.id.sound_diary_next_iv);
        next.performClick();
        next.performClick();
        assertEquals(2, a.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, a.beforeImage.getVisibility());
        next.performClick();   // wraps
        assertEquals(0, a.viewPager.getCurrentItem());
        assertFalse(a.addPhotoImage.isEnabled());

        tap(a.findViewById(R.id.sound_diary_bigword_slide_button));   // big words off: the cover picker
        assertEquals(View.GONE, a.viewPager.getVisibility());
        assertTrue(a.addPhotoImage.isEnabled());
        tap(a.findViewById(R.id.sound_diary_bigword_slide_button));
        assertEquals(View.VISIBLE, a.viewPager.getVisibility());
        a.findViewById(R.id.sound_diary_gps_iv).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.sound_diary_gps_iv).getVisibility());
    }

    @Test
    public void coverFromCameraOrGalleryIsCroppedAndUploadedAndTitleAndCoverAreRequired() throws Exception {
        login("13800000001", "hh123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SoundDiary a = start(SoundDiary.class, new Intent(app, SoundDiary.class));
        View submit = a.findViewById(R.id.sound_diary_submit_ib);
        a.titleEdit.setText("这是一个非常非常长的标题");
        submit.performClick();
        assertEquals("请输入10个字以内的标题", toast());
        a.titleEdit.setText("小雨");
        submit.performClick();
        assertEquals("请上传一张图片封面", toast());

        a.findViewById(R.id.sound_diary_add_photo_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_camera_rl).performClick();
        Intent camera = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(HHApplication.tag);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        png(HHApplication.tag);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> a.coverUrl.startsWith(server.baseUrl() + "files/diaryCover_"));

        Gallery.path = AppConfig.IMAGE_PATH + "gallery.png";
        png(Gallery.path);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(Gallery.class).create(info);
        String cameraCover = a.coverUrl;
        a.findViewById(R.id.sound_diary_add_photo_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_album_rl).performClick();
        Intent album = next(a);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        crop = next(a);
        assertEquals(Uri.fromFile(new File(Gallery.path)), crop.getData());
        png(HHApplication.tag);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> !a.coverUrl.equals(cameraCover));
    }

    @Test
    public void postsTheDiaryWithWeatherAndCityThenOpensTheShareScreen() throws Exception {
        login("13800000001", "hh123456");
        TimerShaftActivity timeline = start(TimerShaftActivity.class, new Intent());
        SoundDiary a = start(SoundDiary.class, new Intent(app, SoundDiary.class));
        await(() -> a.weatherInfo != null);
        assertEquals("北京", ((TextView) a.findViewById(R.id.sound_diary_date_city_tv)).getText().toString());
        byte[] audio = {(byte) 0xFF, (byte) 0xF1, 1, 2, 3};
        Files.write(new File(a.doneAacPath).toPath(), audio);
        a.coverUrl = server.baseUrl() + "files/ad1.png";
        a.titleEdit.setText("第一篇");
        a.findViewById(R.id.sound_diary_submit_ib).performClick();
        await(a::isFinishing);
        assertTrue(timeline.isFinishing());
        Intent share = next(a);
        assertEquals(ShareSoundNoteActivity.class.getName(), share.getComponent().getClassName());
        ShareSoundNoteBean bean = (ShareSoundNoteBean) share.getSerializableExtra("soundNoteBean");
        assertEquals("第一篇", bean.getTitle());
        assertEquals(audio.length, read(new URL(bean.getSong_url()).openStream()).length);

        JsonObject posted = api("Diary/detail", "hid", share.getStringExtra("hid")).getAsJsonObject("data");
        assertEquals("北京", posted.get("city").getAsString());
        assertEquals("晴 18℃", posted.get("weather").getAsString());
    }

    private int shares(String hid) throws Exception {
        return api("Diary/detail", "hid", hid).getAsJsonObject("data").get("shareCount").getAsInt();
    }

    private void awaitShares(String hid, int count) throws Exception {
        for (int i = 0; i < 300 && shares(hid) != count; i++) Thread.sleep(10);
        assertEquals(count, shares(hid));
    }

    @Test
    public void sharesAPostedDiaryToEachPlatformAndRecordsIt() throws Exception {
        login("13800000001", "hh123456");
        ShareSoundNoteBean bean = new ShareSoundNoteBean();
        bean.setTitle("清晨的公园");
        Intent intent = new Intent(app, ShareSoundNoteActivity.class).putExtra("hid", "101").putExtra("soundNoteBean", bean);
        ShareSoundNoteActivity s = start(ShareSoundNoteActivity.class, intent);
        s.findViewById(R.id.share_sound_note_wechat_tv).performClick();
        assertEquals("尚未安装微信客户端", toast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        int before = shares("101");
        for (int id : new int[]{R.id.share_sound_note_wechat_tv, R.id.share_sound_note_wechatm_tv,
                R.id.share_sound_note_qq_tv, R.id.share_sound_note_qqzone_tv, R.id.share_sound_note_weibo_tv}) {
            ShareSoundNoteActivity screen = start(ShareSoundNoteActivity.class, intent);
            screen.findViewById(id).performClick();
            await(screen::isFinishing);   // done: every screen closes
            assertEquals("分享成功", toast());
        }
        awaitShares("101", before + 4);   // Weibo is not recorded
        s = start(ShareSoundNoteActivity.class, intent);
        s.findViewById(R.id.share_sound_note_back_iv).performClick();
        assertEquals(TimerShaftActivity.class.getName(), next(s).getComponent().getClassName());
    }

    @Test
    public void squareListsPublicNotesWithRefreshLoadMoreAndTabs() throws Exception {
        SoundNoteSquare s = start(SoundNoteSquare.class, new Intent());
        await(() -> s.squares.size() == 10);
        s.refreshLayout.getOnLoadLitenner().onLoad();
        await(() -> s.squares.size() == 11);
        s.refreshLayout.getOnRefreshListener().onRefresh();
        await(() -> s.squares.size() == 10);
        s.findViewById(R.id.rl_User).performClick();   // not logged in
        assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());

        login("13800000001", "hh123456");
        s.findViewById(R.id.tv_Activity).performClick();
        assertEquals(HuoDongActivity.class.getName(), next(s).getComponent().getClassName());
        s.findViewById(R.id.square_to_mynote_iv).performClick();
        assertEquals(TimerShaftActivity.class.getName(), next(s).getComponent().getClassName());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        s.findViewById(R.id.rl_sing).performClick();
        assertEquals(RecordQuestionActivity.class.getName(), next(s).getComponent().getClassName());
        s.findViewById(R.id.rl_sing).performClick();
        assertEquals("请不要频繁点击", toast());
        AbsListView list = s.findViewById(R.id.square_lv);
        list.getAdapter().getView(1, null, list).performClick();   // row 0 under the header
        Intent detail = next(s);
        assertEquals(s.squares.get(0).getHid(), detail.getStringExtra("hid"));
    }

    @Test
    public void noteDetailsPlaysPraisesCommentsSharesAndReports() throws Exception {
        login("13900000002", "hh654321");
        media(server.baseUrl() + "files/diary_101.wav");
        SoundNoteDetails d = start(SoundNoteDetails.class, new Intent(app, SoundNoteDetails.class).putExtra("hid", "101"));
        await(() -> "清晨的公园".contentEquals(((TextView) d.findViewById(R.id.note_square_name_tv)).getText()));
        assertEquals("1", ((TextView) d.findViewById(R.id.note_square_bottom_zan_tv)).getText().toString());   // praised by this user
        await(() -> ((TextView) d.findViewById(R.id.note_square_city_tv)).getText().length() > 0
                && !d.findViewById(R.id.note_square_play_iv).isEnabled());   // auto-played, bars out
        d.findViewById(R.id.square_play_img_iv).performClick();   // bars back
        d.findViewById(R.id.note_square_play_iv).performClick();   // pause
        View zan = d.findViewById(R.id.note_square_bottom_zan_iv);
        zan.performClick();   // cancel praise
        await(() -> "0".contentEquals(((TextView) d.findViewById(R.id.note_square_bottom_zan_tv)).getText()));
        zan.performClick();
        await(() -> "1".contentEquals(((TextView) d.findViewById(R.id.note_square_bottom_zan_tv)).getText()));

        d.findViewById(R.id.note_square_comment_iv).performClick();
        assertEquals("101", next(d).getStringExtra("id"));
        d.findViewById(R.id.note_square_share_iv).performClick();
        Intent share = next(d);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("3", share.getStringExtra("shareType"));

        d.findViewById(R.id.note_square_report_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_report_rl).performClick();
        android.app.AlertDialog reasons = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        reasons.getListView().performItemClick(null, 1, 1);   // 色情
        await(() -> "举报成功".equals(toast()));
    }

    @Test
    public void shareScreenSharesWhatItIsGiven() throws Exception {
        login("13900000002", "hh654321");
        int before = shares("201");
        ShareSoundNoteBean bean = new ShareSoundNoteBean();
        bean.setTitle("外滩");
        ShareActivity s = start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("hid", "201")
                .putExtra("shareType", "3").putExtra("soundNoteBean", bean));
        s.findViewById(R.id.share_sound_note_qq_tv).performClick();
        await(s::isFinishing);
        assertEquals("分享成功", toast());
        awaitShares("201", before + 1);

        s = start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("hid", "5").putExtra("shareType", "AD")
                .putExtra("title", "夏日活动").putExtra("url", "http://example.org/ad/5"));
        assertEquals("夏日活动", ((TextView) s.findViewById(R.id.share_sound_note_title_tv)).getText().toString());
        s.findViewById(R.id.share_sound_note_qqzone_tv).performClick();
        await(s::isFinishing);
        assertEquals(before + 1, shares("201"));   // an ad's share is not a diary's
        s = start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("shareType", "AD"));
        s.findViewById(R.id.share_sound_note_back_iv).performClick();
        assertTrue(s.isFinishing());
        assertNull(next(s));   // back does not open the timeline
    }

    @Test
    public void timelineListsOpensDeletesReadsAndEditsMyDiaries() throws Exception {
        login("13900000002", "hh654321");
        TimerShaftActivity t = start(TimerShaftActivity.class, new Intent().putExtra("userId", "2"));
        await(() -> t.diaryList.size() == 10);
        new TimerShaftActivity.LoadListener(t).onLoad();
        await(() -> t.diaryList.size() == 11);
        new TimerShaftActivity.LoadCallback(t).onRefresh();
        await(() -> t.diaryList.size() == 10);   // replaced, not doubled
        AbsListView list = t.findViewById(R.id.timer_lv);
        android.widget.Adapter rows = list.getAdapter();   // header first
        int text = 1, audio = 3;   // 211 (text, private), 209 (audio, private)
        assertEquals("209", t.diaryList.get(audio - 1).getDiaryId());
        rows.getView(audio, null, list).findViewById(R.id.timershaft_lv_item_menu_open_rl).performClick();
        await(() -> t.diaryList.get(2).getStatus() == 1);
        assertEquals("公开成功", toast());
        rows.getView(audio, null, list).findViewById(R.id.timershaft_lv_item_menu_open_tv).performClick();
        assertEquals("已经公开了", toast());

        rows.getView(text, null, list).findViewById(R.id.timershaft_lv_item_lyric_rl).performClick();
        NoteTextListenerActivity read = start(NoteTextListenerActivity.class, next(t));
        await(() -> "读完了一本书。".contentEquals(((TextView) read.findViewById(R.id.note_text_content_tv)).getText()));
        rows.getView(text, null, list).findViewById(R.id.timershaft_lv_item_menu_edit_rl).performClick();
        NoteTextEditorActivity editor = start(NoteTextEditorActivity.class, next(t));
        editor.contentEdit.setText("读完了两本书。");
        editor.findViewById(R.id.note_text_editor_save_tv).performClick();
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        media(t.diaryList.get(2).getDiaryUrl());
        rows.getView(audio, null, list).findViewById(R.id.timershaft_lv_item_lyric_imgview).performClick();
        LocalRecorderListener listen = start(LocalRecorderListener.class, next(t));
        await(() -> listen.mediaPlayer != null && listen.mediaPlayer.isPlaying());
        rows.getView(audio, null, list).findViewById(R.id.timershaft_lv_item_menu_edit_iv).performClick();
        LocalRecorderEdit edit = start(LocalRecorderEdit.class, next(t));
        await(() -> "写歌".contentEquals(edit.titleEdit.getText()));
        edit.titleEdit.setText("写新歌");
        edit.findViewById(R.id.local_recorder_edit_save_tv).performClick();
        await(edit::isFinishing);
        JsonObject info = api("Diary/info", "diaryId", "209", "hyType", "1").getAsJsonObject("data");
        assertEquals("写新歌", info.get("title").getAsString());
        assertEquals("读完了两本书。", api("Diary/info", "diaryId", "211", "hyType", "2")
                .getAsJsonObject("data").get("content").getAsString());

        rows.getView(audio, null, list).findViewById(R.id.timershaft_lv_item_menu_del_tv).performClick();
        await(() -> t.diaryList.size() == 9);
        assertEquals("删除成功", toast());
        t.findViewById(R.id.timer_new_soundnote_iv).performClick();
        assertEquals(SoundDiary.class.getName(), next(t).getComponent().getClassName());
    }
}
