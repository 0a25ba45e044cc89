/*
 * Drives the account and settings screens under Robolectric against a local ApiServer, whose
 * address goes into the RequestManager base-URL system property before each test. Each test builds
 * real activities, types into their fields and clicks views. It then checks toasts, started
 * intents, the finishing state and what PrefUtils holds. Replies are handled only when the main
 * looper is idled, so the tests wait with await, which polls a condition while idling that looper.
 * Tests that need a signed-in user call logIn, which goes through the login screen itself rather
 * than writing preferences directly.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Account login, settings, password change, about, invitation code, profile edit, ad page. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * The account that typeLogin enters; with the password hh123456 the server accepts it, and the
     * stored userphone is then expected to equal it.
     */
    private static final String PHONE = "13800000001";
    private ApiServer server;

    @Before
    public void setUp() {
        // A fresh server per test; the property is set before any activity is built, so requests
        // made during the test go to this server's address.
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // Runs after each test whether it passed or failed, so one test's server is stopped before
        // the next test starts its own.
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() runs create, start, postCreate, resume and visible, so the returned screen has
        // its views in place and clickable.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, sleeping 5 ms and then idling the main looper so that posted
        // callbacks run; that allows roughly five seconds plus the idling time. The final
        // assertion fails the test when the condition never became true, instead of returning
        // quietly.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Matches only the latest toast, so an earlier toast with the same text no longer counts
        // once another one has been shown.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String toast() {
        // Null when no toast has been shown since the last reset, which editProfile relies on
        // after the gallery result.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view; the toasts and dialogs checked afterwards are this click's. */
    private static void click(Activity a, int id) {
        // changePassword's assertNull on the latest dialog depends on this reset; without it a
        // dialog left from an earlier click would still be found.
        ShadowToast.reset();
        ShadowDialog.reset();
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String next(Activity a) {
        // Consumes the next recorded start of this activity; if the click started nothing,
        // getNextStartedActivity gives null and this line throws, failing the test.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void chooseItem(int index) {
        // Indexes from 0 in the latest list dialog: in editProfile, avatar item 0 leads to the
        // camera and item 1 to the gallery, and gender item 1 yields 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static AccountActivity typeLogin(String password) {
        // Each call builds a new login screen, so values typed into another instance do not carry
        // over.
        AccountActivity a = start(AccountActivity.class);
        type(a, R.id.account_account_edt, PHONE);
        type(a, R.id.account_password_edt, password);
        return a;
    }

    private static void logIn() throws InterruptedException {
        // Returns only once the login screen is finishing; the login test shows that a finished
        // screen comes with userid and usertoken stored.
        AccountActivity a = typeLogin("hh123456");
        click(a, R.id.account_login_tv);
        await(a::isFinishing);
    }

    @Test
    public void accountLoginByPhoneBackCancels() throws Exception {
        AccountActivity a = typeLogin("hh123456");
        // An empty account field gives its prompt toast at once, with no waiting, so the check
        // runs right after the click.
        type(a, R.id.account_account_edt, "");
        click(a, R.id.account_login_tv);
        assertEquals("请输入账号", toast());

        // Back while the login is in flight cancels it and stays; nothing is stored
        type(a, R.id.account_account_edt, PHONE);
        click(a, R.id.account_login_tv);
        // The 300 ms sleep and one idle give a late reply the chance to be handled; the screen
        // must still be open and userid still empty for the cancel to count.
        a.onBackPressed();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertEquals("", PrefUtils.getString("userid", ""));

        click(a, R.id.account_login_tv);
        await(a::isFinishing);
        // A successful login reports RESULT_OK to the caller before the screen finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", PrefUtils.getString("userid", ""));
        assertEquals("哼哼小王", PrefUtils.getString("usernickname", ""));
        assertEquals(PHONE, PrefUtils.getString("userphone", ""));
        // isHHAccound is 0 after a phone login and 2 after the platform login below; settingsHub
        // shows that 0 makes the password row usable while 1 hides it.
        assertEquals("0", PrefUtils.getString("isHHAccound", ""));
        // Only the token's length, 32 characters, is checked, because its value comes from the
        // server.
        assertEquals(32, PrefUtils.getString("usertoken", "").length());

        // after a refused login Back leaves
        AccountActivity b = typeLogin("wrong1");
        click(b, R.id.account_login_tv);
        // The server's refusal shows as a toast; this time Back finishes the screen at once.
        awaitToast("密码错误");
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void accountLoginByPlatformAndLinks() throws Exception {
        AccountActivity a = start(AccountActivity.class);
        // On the Robolectric device the first platform button answers only with a not-installed
        // toast.
        click(a, R.id.account_wx_tv);
        assertEquals("尚未安装微信客户端", toast());
        click(a, R.id.account_regist_tv);
        Intent register = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The register and forgot-password screens are told apart by an extra whose key and value
        // are the same string.
        assertEquals("forRegister", register.getStringExtra("forRegister"));
        click(a, R.id.account_forgot_password_tv);
        assertEquals("forgetPsw", shadowOf(a).getNextStartedActivity().getStringExtra("forgetPsw"));

        // QQ: the stand-in's identity goes to the server's platform login
        click(a, R.id.account_qq_tv);
        // The second platform button completes a login by itself, ending with RESULT_OK, the
        // platform nickname and isHHAccound 2.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("QQ用户", PrefUtils.getString("usernickname", ""));
        assertEquals("2", PrefUtils.getString("isHHAccound", ""));
        assertEquals(32, PrefUtils.getString("usertoken", "").length());
    }

    @Test
    public void settingsHub() throws Exception {
        // A signed-in user with isHHAccound 1, for whom the change-password row is hidden.
        PrefUtils.putString("userid", "1");
        PrefUtils.putString("isHHAccound", "1");
        SettingActivity s = start(SettingActivity.class);
        assertEquals(View.GONE, s.findViewById(R.id.change_password_rl).getVisibility());
        // rows[i] must open screens[i]; the arrays are matched by index, so a new row needs its
        // screen at the same position.
        int[] rows = {R.id.data_setting_rl, R.id.invite_code_rl, R.id.setting_invent_friends_rl,
                R.id.setting_feedback_rl, R.id.hengheng_about_rl};
        Class<?>[] screens = {ModifyPersonalInfoActivity.class, AddInvitationCodeActivity.class,
                InviteFriends.class, FeedbackActivity.class, ActivityHenghengAbout.class};
        for (int i = 0; i < rows.length; i++) {
            click(s, rows[i]);
            assertEquals(screens[i].getName(), next(s));
        }
        click(s, R.id.setting_update_rl);
        Intent update = shadowOf(s).getNextStartedActivity();
        assertEquals(MoreCheckUpdateActivity.class.getName(), update.getComponent().getClassName());
        // The update screen is opened with showinfo set to true.
        assertTrue(update.getBooleanExtra("showinfo", false));

        // the cache's size in MB, cleared once per screen
        File cached = new File(AppConfig.CACHE_DIR, "song.tmp");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024 + 100]);
        }
        // 2*1024*1024+100 = 2,097,252 bytes is expected to read as 2MB, so the extra 100 bytes do
        // not round the figure up; afterwards the file is gone, and a second click reports that
        // nothing is left.
        click(s, R.id.setting_clear_cache_rl);
        assertEquals("成功清除2MB缓存", toast());
        assertFalse(cached.exists());
        click(s, R.id.setting_clear_cache_rl);
        assertEquals("已清除完成", toast());

        // a phone account may change its password
        PrefUtils.putString("isHHAccound", "0");
        SettingActivity phone = start(SettingActivity.class);
        click(phone, R.id.change_password_rl);
        assertEquals(ResetPasswordActivity.class.getName(), next(phone));

        // Logging out from the second screen clears userid and finishes both settings screens,
        // including the earlier one, s.
        click(phone, R.id.setting_exit_rl);
        assertEquals("退出成功", toast());
        assertEquals("", PrefUtils.getString("userid", ""));
        assertTrue(phone.isFinishing() && s.isFinishing());
        // With no user left, the old screen's exit row asks for a login and starts AccountActivity
        // instead.
        click(s, R.id.setting_exit_rl);
        assertEquals("请先登录", toast());
        assertEquals(AccountActivity.class.getName(), next(s));
    }

    @Test
    public void changePassword() throws Exception {
        logIn();
        ResetPasswordActivity r = start(ResetPasswordActivity.class);
        // Each row holds the old password, the new one, its repeat and the expected toast; all
        // four are refused on the screen itself.
        String[][] refused = {
                {"", "abcdef", "abcdef", "请输入当前密码"},
                {"hh123456", "abcde", "abcde", "密码长度6-20个字符"},
                // 11 Chinese characters count 22
                {"hh123456", "一二三四五六七八九十一", "一二三四五六七八九十一", "密码长度6-20个字符"},
                {"hh123456", "abcdefg", "abcdefh", "两次输入的新密码不一致"}};
        for (String[] c : refused) {
            type(r, R.id.old_password_et, c[0]);
            type(r, R.id.new_password_et, c[1]);
            type(r, R.id.new_password_again_et, c[2]);
            click(r, R.id.resetpsw_ok_btn);
            assertEquals(c[3], toast());
            assertNull(ShadowDialog.getLatestDialog()); // nothing was sent
        }
        // sent; the server refuses the wrong old password
        type(r, R.id.old_password_et, "wrong1");
        // 密码ab is 2 Chinese characters counting 4 plus 2 letters, 6 in all, so it passes the 6-20
        // rule that the 22-count row failed; only the server can then refuse the old password.
        type(r, R.id.new_password_et, "密码ab");
        type(r, R.id.new_password_again_et, "密码ab");
        click(r, R.id.resetpsw_ok_btn);
        awaitToast("当前密码错误");
        assertFalse(r.isFinishing());

        type(r, R.id.old_password_et, "hh123456");
        // Only the old password changes; the new fields keep their values from the refused
        // attempt.
        click(r, R.id.resetpsw_ok_btn);
        awaitToast("修改成功");
        assertTrue(r.isFinishing());
        // Logging in with the new password checks that the server stored it.
        AccountActivity a = typeLogin("密码ab");
        click(a, R.id.account_login_tv);
        await(a::isFinishing);
    }

    @Test
    public void about() {
        ActivityHenghengAbout a = start(ActivityHenghengAbout.class);
        assertEquals("版本号  1.0", text(a, R.id.about_version_tv));
        click(a, R.id.about_weibo_rl);
        // The profile row starts an ACTION_VIEW intent whose data is the page address, and the
        // teach row reopens WelcomeActivity.
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://weibo.example/u/1000000000", browser.getDataString());
        click(a, R.id.about_teach_rl);
        assertEquals(WelcomeActivity.class.getName(), next(a));
    }

    @Test
    public void invitationCode() throws Exception {
        logIn();
        AddInvitationCodeActivity a = start(AddInvitationCodeActivity.class);
        // HH20161 has 7 characters, neither 6 nor 10, so it is refused without waiting; NOPE99 (6)
        // is refused after a reply, and HHMUSIC001 (10) is accepted.
        String[][] refused = {{"", "邀请码不能为空"}, {"HH20161", "邀请码的长度为6位或10位"}};
        for (String[] c : refused) {
            type(a, R.id.add_invitation_code_et, c[0]);
            click(a, R.id.add_invitation_code_confirm);
            assertEquals(c[1], toast());
        }
        type(a, R.id.add_invitation_code_et, "NOPE99");
        click(a, R.id.add_invitation_code_confirm);
        awaitToast("邀请码不存在");
        type(a, R.id.add_invitation_code_et, "HHMUSIC001");
        click(a, R.id.add_invitation_code_confirm);
        awaitToast("邀请码添加成功");
    }

    @Test
    public void editProfile() throws Exception {
        logIn();
        ModifyPersonalInfoActivity m = start(ModifyPersonalInfoActivity.class);
        assertEquals("哼哼小王", text(m, R.id.modify_info_username_et));
        // The nickname shows at once, while area and summary arrive later from the server, hence
        // the await on area before the summary is checked.
        await(() -> "北京".equals(text(m, R.id.modify_info_area_et)));   // the rest as the server has it
        assertEquals("爱唱歌", text(m, R.id.modify_info_summary_et));
        // A real 4x4 PNG is written so that the camera step below has an image file to move into
        // place.
        File png = new File(AppConfig.IMAGE_PATH, "picked.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // from the gallery: uploaded, then the server refuses an empty nickname
        click(m, R.id.modify_info_avatar_rl);
        // Gallery item: an ACTION_GET_CONTENT pick is started, and Device.install supplies the
        // picture whose URI comes back as the result.
        chooseItem(1);
        Intent gallery = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        com.dratavik.hhmusic.Device.install();
        shadowOf(m).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(com.dratavik.hhmusic.Device.pictures.get(0)));
        assertNull(toast());   // not "未获取到图片"
        type(m, R.id.modify_info_username_et, "");
        click(m, R.id.modify_info_save_tv);
        awaitToast("昵称不能为空");
        assertFalse(m.isFinishing());

        // from the camera: its photo is uploaded, then every field is saved
        click(m, R.id.modify_info_avatar_rl);
        chooseItem(0);
        Intent camera = shadowOf(m).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to its EXTRA_OUTPUT URI, so moving the PNG there mimics a taken photo
        // before the result arrives with no data.
        assertTrue(png.renameTo(new File(output.getPath())));
        shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
        type(m, R.id.modify_info_username_et, "新名字");
        click(m, R.id.modify_info_gender_rl);
        chooseItem(1);
        type(m, R.id.modify_info_area_et, "杭州");
        type(m, R.id.modify_info_summary_et, "爱写词");
        click(m, R.id.modify_info_save_tv);
        await(m::isFinishing);
        String photo = PrefUtils.getString("userphoto", "");
        // The stored photo must be a server files/ URL that does not end in avatar1.png, so it is
        // the new upload rather than the earlier avatar.
        assertTrue(photo, photo.startsWith(server.baseUrl() + "files/") && !photo.endsWith("avatar1.png"));

        // the new values show when the screen is opened again
        ModifyPersonalInfoActivity again = start(ModifyPersonalInfoActivity.class);
        await(() -> "杭州".equals(text(again, R.id.modify_info_area_et)));
        assertEquals("新名字", text(again, R.id.modify_info_username_et));
        assertEquals("女", text(again, R.id.modify_info_gender_tv));
        assertEquals("杭州", text(again, R.id.modify_info_area_et));
        assertEquals("爱写词", text(again, R.id.modify_info_summary_et));
        // The avatar view's tag carries the URL it shows, which must match the stored userphoto.
        assertEquals(photo, again.findViewById(R.id.modify_info_avatar_iv).getTag());
    }

    @Test
    public void adPageLoadsItsAddressAndCloses() {
        // The address travels in the htmUrl extra and is loaded unchanged into the WebView; the
        // back icon then finishes the page.
        String url = server.baseUrl() + "files/ad1.png";
        AdWebView a = Robolectric.buildActivity(AdWebView.class,
                new Intent().putExtra("htmUrl", url)).setup().get();
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        click(a, R.id.topbackbar_back_iv);
        assertTrue(a.isFinishing());
    }
}
