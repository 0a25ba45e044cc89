/*
 * Runs the login, registration, password recovery and feedback screens against a fresh stub server
 * per test, reached through the base URL property set before any screen is built. Input goes
 * through views by id; checks read toasts, package-visible fields, saved preferences and the
 * intents screens start. Requests answer on another thread, so await() alternates short sleeps
 * with idling the main looper until a condition holds, while checks needing no server read the
 * toast at once. Screens are not started for the tests: each builds the next one from the intent
 * awaitStarted returns.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Log in, register, forgotten password, feedback, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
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

    /** Lets the request thread answer and the main looper deliver, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        // Up to 1000 tries 5 ms apart, about 5 s of sleep, before failing; a condition already
        // true returns without idling.
        for (int i = 0; i < 1000 && !ok; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen to start the next one, checks its class and returns its intent. */
    private static Intent awaitStarted(Activity from, Class<?> cls) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the intent passes through a one-slot array; each poll
        // consumes the queued intent, so it is read once.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Casts to EditText, so an id of another view type throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void loginShakesEmptyFieldsShowsTheServersRefusalAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // These checks run in the click handler itself, so the toast is read without waiting; a
        // blank field also gets a shake animation.
        click(login, R.id.login_login_btn);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertNotNull(login.phoneInput.getAnimation());
        type(login, R.id.login_import_phone_et, "13800000001");
        // A password of spaces counts as empty.
        type(login, R.id.login_import_mima_et, "  ");
        click(login, R.id.login_login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNotNull(login.passwordInput.getAnimation());

        // The server refuses the wrong password, and no user id is saved.
        type(login, R.id.login_import_mima_et, "wrong1");
        click(login, R.id.login_login_btn);
        awaitToast("密码错误");
        assertEquals("", PrefUtils.getString("userid", ""));

        // For this phone and password the stub server answers user id 1, that nickname and a
        // 32-character token, all saved before home opens.
        type(login, R.id.login_import_mima_et, "hh123456");
        click(login, R.id.login_login_btn);
        awaitStarted(login, HotActivity.class);
        assertEquals("1", PrefUtils.getString("userid", ""));
        assertEquals("哼哼小王", PrefUtils.getString("usernickname", ""));
        assertEquals(32, PrefUtils.getString("usertoken", "").length());
    }

    @Test
    public void registerWithCaptchaLockThenNicknameAndPassword() throws Exception {
        // The forRegister extra selects the registration title.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("forRegister", "forRegister")).setup().get();
        assertEquals("手机号注册", ((TextView) reg.findViewById(R.id.register_topbackbar_headname_tv)).getText());
        type(reg, R.id.register_phone_number_et, "12345");
        // Any typed text shows the clear button.
        assertEquals(android.view.View.VISIBLE, reg.phoneClearView.getVisibility());
        click(reg, R.id.register_send_captcha_ib);
        assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());

        String phone = "18311112222";
        type(reg, R.id.register_phone_number_et, phone);
        click(reg, R.id.register_send_captcha_ib);
        awaitToast("验证码发送成功，请注意查收。");
        // One clock second in, the countdown runs, and a second request within the minute is
        // refused by toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reg.counting);
        click(reg, R.id.register_send_again_ib);
        assertEquals("请在1分钟之后，再次发送验证码。", ShadowToast.getTextOfLatestToast());
        // After 59 more seconds, 60 in all, counting stops and the seconds read 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(reg.counting);
        assertEquals(60, reg.countdownSeconds);

        type(reg, R.id.register_captcha_et, "000000");
        click(reg, R.id.register_enter_ib);
        awaitToast("验证码错误");
        // lastSms gives the code the stub server sent to this phone, accepted after the wrong one
        // was refused.
        type(reg, R.id.register_captcha_et, server.lastSms(phone));
        click(reg, R.id.register_enter_ib);
        Intent next = awaitStarted(reg, RegisterSetPasswordActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));

        // The started intent, with its phone extra, builds the next screen.
        RegisterSetPasswordActivity set = Robolectric.buildActivity(RegisterSetPasswordActivity.class, next)
                .setup().get();
        type(set, R.id.register_nickname_et, "新人");
        // Five characters is under the six required.
        type(set, R.id.register_password_et, "12345");
        click(set, R.id.register_finish_ib);
        assertEquals("请输入6位以上的密码", ShadowToast.getTextOfLatestToast());
        type(set, R.id.register_password_et, "secret1");
        type(set, R.id.register_repeatPsw_et, "secret2");
        click(set, R.id.register_finish_ib);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.register_repeatPsw_et, "secret1");
        click(set, R.id.register_finish_ib);
        awaitStarted(set, HotActivity.class);
        assertEquals("新人", PrefUtils.getString("usernickname", ""));
        assertEquals("0", PrefUtils.getString("isHHAccound", ""));   // settings offer 修改密码
        assertFalse(PrefUtils.getString("userid", "").isEmpty());
        assertEquals(32, PrefUtils.getString("usertoken", "").length());

        // Built without an intent, its back arrow finishes it.
        RegisterSetPasswordActivity back = Robolectric.setupActivity(RegisterSetPasswordActivity.class);
        click(back, R.id.register_password_topbackbar_back_iv);
        assertTrue(back.isFinishing());
    }

    @Test
    public void forgottenPasswordSetsANewOneAndOpensLogin() throws Exception {
        // The forgetPsw extra selects the recovery title and sends a verified code on to the
        // change-password screen.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("forgetPsw", "forgetPsw")).setup().get();
        assertEquals("找回密码", ((TextView) reg.findViewById(R.id.register_topbackbar_headname_tv)).getText());
        // The same phone as the login test's account.
        String phone = "13800000001";
        type(reg, R.id.register_phone_number_et, phone);
        click(reg, R.id.register_send_captcha_ib);
        awaitToast("验证码发送成功，请注意查收。");
        type(reg, R.id.register_captcha_et, server.lastSms(phone));
        click(reg, R.id.register_enter_ib);
        Intent next = awaitStarted(reg, ChangePasswordActivity.class);

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        type(change, R.id.change_password_et, "newpass1");
        type(change, R.id.change_password_again_et, "newpass2");
        click(change, R.id.change_password_done_btn);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.change_password_again_et, "newpass1");
        click(change, R.id.change_password_done_btn);
        // Finishing the change also finishes the recovery screen before it.
        awaitStarted(change, LoginActivity.class);
        assertTrue(change.isFinishing());
        assertTrue(reg.isFinishing());

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_import_phone_et, phone);
        type(login, R.id.login_import_mima_et, "newpass1");
        // Logging in with the new password shows the server stored it.
        click(login, R.id.login_login_btn);
        awaitStarted(login, HotActivity.class);
        assertEquals("0", PrefUtils.getString("isHHAccound", ""));   // settings offer 修改密码

        ChangePasswordActivity back = Robolectric.setupActivity(ChangePasswordActivity.class);
        click(back, R.id.change_password_topbackbar_back_iv);
        assertTrue(back.isFinishing());
    }

    @Test
    public void feedbackNeedsContentAndIsSent() throws Exception {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // A phone alone is not enough; the feedback text is required.
        type(feedback, R.id.feedback_phone_et, "13800000001");
        click(feedback, R.id.feedback_submit_ib);
        assertEquals("意见反馈还没写喔！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_et, "希望多些伴奏");
        click(feedback, R.id.feedback_submit_ib);
        // Success comes from the server, so it is awaited; the screen then closes.
        awaitToast("反馈成功");
        assertTrue(feedback.isFinishing());
    }
}
