/*
 * Exercises RequestManager against an ApiServer started before each test and stopped after it,
 * checking both the returned data and the callbacks a screen hears. Each request reports to the
 * ResultListener as start, then ok or error, then end. Recorder turns these into strings, and
 * run() idles the main looper until the end arrives before the assertions read them. The tests
 * cover login, cancellation, home data, the update check, registration with a verified captcha,
 * and the password, token and invitation-code flows. Several of these rely on server state left by
 * earlier steps of the same test.
 */
package com.dratavik.hhmusic.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dratavik.hhmusic.bean.HotViewAdBean;
import com.dratavik.hhmusic.bean.HotViewRankBean;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.bean.UpdateInfo;
import com.dratavik.hhmusic.http.ApiTask;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.update.ResultListener;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The request layer against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private static final String PHONE = "13800000001";

    /** Records what a screen hears, in order. */
    static class Recorder implements ResultListener {
        /**
         * Only the data of the latest success is kept. Error messages go into the event string,
         * and error() parses them back out.
         */
        final List<String> events = new ArrayList<>();
        Object data;

        public void onProgress(String tag, Object d) {
            events.add("start " + tag);
        }

        public void onSuccess(String tag, Object d) {
            data = d;
            events.add("ok " + tag);
        }

        public void onError(String tag, Object msg) {
            events.add("error " + tag + " " + msg);
        }

        public void onFinish(String tag, Object d) {
            events.add("end " + tag);
        }
    }

    private final Recorder screen = new Recorder();
    private Context context;
    private ApiServer server;
    private RequestManager api;

    @Before
    public void setUp() {
        server = ApiServer.start();
        // The base-URL property is set before RequestManager is constructed and points it at this
        // test's server. Expected avatar and file URLs are built from the same baseUrl().
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        api = new RequestManager(context, screen);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Makes the call and lets the main looper run until the screen hears the request's end. */
    private List<String> run(Runnable call) throws InterruptedException {
        // Clearing the events and data first means ended() and ok() see only this call. At most
        // 1000 rounds of 5 ms bound the wait at about five seconds, after which the events so far
        // are returned and the assertions fail instead of hanging.
        screen.events.clear();
        screen.data = null;
        call.run();
        for (int i = 0; i < 1000 && !ended(); i++) {
            Thread.sleep(5);
            // Idling the paused main looper runs whatever the request layer has posted to it since
            // the last pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns a copy, so the next run clearing screen.events cannot change a list a test still
        // holds.
        return new ArrayList<>(screen.events);
    }

    private boolean ended() {
        // Every request closes with an end event, so a last event starting with "end" means the
        // call is finished.
        return !screen.events.isEmpty() && screen.events.get(screen.events.size() - 1).startsWith("end");
    }

    private Object ok(Runnable call) throws InterruptedException {
        List<String> events = run(call);
        // Index 1 is the event right after start, so success must be the first outcome. The whole
        // event list serves as the failure message.
        assertTrue(events.toString(), events.get(1).startsWith("ok"));
        return screen.data;
    }

    private String error(Runnable call) throws InterruptedException {
        String event = run(call).get(1);
        assertTrue(event, event.startsWith("error"));
        // "error " is six characters long, so searching from index 6 finds the space after the
        // tag. For "error login 密码错误" that space is at index 11, and the message starts at 12. A
        // tag containing a space would therefore cut the message short.
        return event.substring(event.indexOf(' ', 6) + 1);
    }

    @Test
    public void loginReachesTheScreenWithItsAccount() throws Exception {
        assertEquals(Arrays.asList("start login", "ok login", "end login"),
                run(() -> api.login(PHONE, "hh123456", "login")));
        PersonBean person = (PersonBean) screen.data;
        assertEquals(1, person.getId());
        assertEquals("哼哼小王", person.getUsername());
        assertEquals(server.baseUrl() + "files/avatar1.png", person.getAvator());
        assertEquals("0", person.getRegType());
        assertEquals(32, person.getToken().length());

        assertEquals(Arrays.asList("start login", "error login 密码错误", "end login"),
                run(() -> api.login(PHONE, "wrong1", "login")));
    }

    @Test
    public void cancelledScreenHearsNothing() throws Exception {
        // The login is left in flight and cancelled by its key, so none of its events may reach
        // the screen, while the ad-list request made afterwards completes normally.
        api.login(PHONE, "hh123456", "login");
        // AccountActivity's Back: the key is the screen's hashCode and the login address
        new ApiTask(context, screen, "login").cancelRequest(screen.hashCode() + "http://api.example/User/login");
        assertEquals(Arrays.asList("start adlist", "ok adlist", "end adlist"),
                run(() -> api.loadAdList("adlist")));
        List<HotViewAdBean> ads = (List<HotViewAdBean>) screen.data;
        assertEquals(server.baseUrl() + "files/ad1.png", ads.get(0).getImgUrl());

        // BaseActivity.onDestroy; neither these nor the login above ever arrive
        api.loadRankTypes("ranklist");
        api.checkVersion("version");
        new ApiTask(context, screen, "").cancel();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start adlist", "ok adlist", "end adlist"), screen.events);
    }

    @Test
    public void homeAndUpdateCheck() throws Exception {
        List<HotViewRankBean> ranks = (List<HotViewRankBean>) ok(() -> api.loadRankTypes("ranklist"));
        assertEquals(6, ranks.size());
        assertEquals("人气歌手", ranks.get(5).getName());
        UpdateInfo info = (UpdateInfo) ok(() -> api.checkVersion("version"));
        assertEquals(0, info.force); // this install (versionCode 1) is the latest
        assertEquals(server.baseUrl() + "files/hhmusic-1.0.apk", info.url);
    }

    @Test
    public void registerNeedsACheckedCaptchaForANewPhone() throws Exception {
        String phone = "13811112222";
        // The second argument picks the captcha kind. "1" is refused for the registered PHONE and
        // "2" for a number the server does not know, so "1" serves registration and "2" serves an
        // existing account.
        assertEquals("该手机号已注册", error(() -> api.requestCaptcha(PHONE, "1", "getCaptcha")));
        assertEquals("该手机号未注册", error(() -> api.requestCaptcha(phone, "2", "getCaptcha")));
        String msgId = (String) ok(() -> api.requestCaptcha(phone, "1", "getCaptcha"));
        // lastSms reads the code the server sent, and appending "0" turns it into a wrong one.
        String code = server.lastSms(phone);
        // Registering before verification is refused, so the order must be request, verify, then
        // register.
        assertEquals("请先验证手机号", error(() -> api.register(phone, "secret1", "新人", "finishRegister")));
        assertEquals("验证码错误", error(() -> api.verifyCaptcha(msgId, phone, code + "0", "verifyCode")));
        ok(() -> api.verifyCaptcha(msgId, phone, code, "verifyCode"));
        PersonBean person = (PersonBean) ok(() -> api.register(phone, "secret1", "新人", "finishRegister"));
        assertEquals("新人", person.getUsername());
        assertEquals(person.getId(), ((PersonBean) ok(() -> api.login(phone, "secret1", "login"))).getId());
        // Once registered, the new number is refused a registration captcha, just like PHONE.
        assertEquals("该手机号已注册", error(() -> api.requestCaptcha(phone, "1", "getCaptcha")));
    }

    @Test
    public void forgottenAndChangedPasswords() throws Exception {
        ok(() -> api.requestCaptcha(PHONE, "2", "getCaptcha"));
        assertEquals("请先验证手机号", error(() -> api.updatePassword(PHONE, "newpass1", "updatePwd")));
        // This verification succeeds with a null message id.
        ok(() -> api.verifyCaptcha(null, PHONE, server.lastSms(PHONE), "verifyCode"));
        // After verification the password can be set without knowing the old one, and the old one
        // then fails at login.
        ok(() -> api.updatePassword(PHONE, "newpass1", "updatePwd"));
        assertEquals("密码错误", error(() -> api.login(PHONE, "hh123456", "login")));
        PersonBean person = (PersonBean) ok(() -> api.login(PHONE, "newpass1", "login"));

        // logged-in calls carry the stored token
        assertEquals("请先登录", error(() -> api.resetPassword("newpass1", "newpass2", "newpass2", "ResetPwd")));
        PrefUtils.putString("usertoken", person.getToken());
        assertEquals("当前密码错误", error(() -> api.resetPassword("wrong1", "newpass2", "newpass2", "ResetPwd")));
        assertEquals("修改成功", ok(() -> api.resetPassword("newpass1", "newpass2", "newpass2", "ResetPwd")));
        ok(() -> api.login(PHONE, "newpass2", "login"));

        // An unknown code is refused. A valid code is accepted once and refused on its second use.
        assertEquals("邀请码不存在", error(() -> api.addInvitationCode("NOPE99", "addInvitationCode")));
        assertEquals("邀请码添加成功", ok(() -> api.addInvitationCode("HH2016", "addInvitationCode")));
        assertEquals("邀请码已被使用", error(() -> api.addInvitationCode("HH2016", "addInvitationCode")));

        // After logout, calls that need the token are refused again.
        ok(() -> api.logout("loginout"));
        assertEquals("请先登录", error(() -> api.addInvitationCode("HHMUSIC001", "addInvitationCode")));
    }
}
