/*
 * Drives the launch screens under Robolectric against a local ApiServer: the splash countdown, the
 * first-run guide, the home screen's ad banner and rank grid, the top bar and slide menu before
 * and after login, the update check and the events tab. Each test starts its own server and points
 * RequestManager at it through a system property before any activity is built, then stops it
 * afterwards. Timer-driven behaviour is stepped with idle using exact millisecond counts.
 * Network-bound behaviour is awaited with waitFor. Started intents are drained into a plain string
 * by started and click, so assertions compare short class names instead of Intent objects.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.DataCallback;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.HotViewAdBean;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.view.SlideMenu;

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

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Start, guide, home, menu, update check, events tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own instance.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start();
        // Set before the test builds any RequestManager or activity, so requests made during the
        // test go to this server's baseUrl.
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then; idle(0)
     * runs only what is already due, which lets delayed posts such as the splash countdown be
     * stepped exactly.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds in all, running due main-looper
     * tasks after each sleep so that callbacks posted from worker threads get delivered; the final
     * assertTrue fails the test if the condition never came true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Drains every intent the activity has started since the last drain and joins their short
     * class names. The replace turns ".activity.WelcomeActivity" into " WelcomeActivity", so two
     * launches read "MoreCheckUpdateActivity WelcomeActivity" after trim, and no launches read "".
     * Because it drains, a second call made straight after returns "".
     */
    private static String started(Activity a) {
        String list = "";
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            list += i.getComponent().getShortClassName().replace(".activity.", " ");
        }
        return list.trim();
    }

    /**
     * Clicks the view with this id and reports what the click launched, in the format started
     * produces.
     */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        return started(a);
    }

    /**
     * Builds home through resume, then waits for both the ad list and the rank grid's adapter,
     * since both arrive asynchronously. The started call discards the launches made during setup,
     * such as the update check, so later clicks report only their own targets.
     */
    private ActivityController<HotActivity> home() throws InterruptedException {
        ActivityController<HotActivity> c = Robolectric.buildActivity(HotActivity.class).setup();
        waitFor(() -> c.get().adList != null && ((AdapterView<?>) c.get().findViewById(R.id.grideview_hot)).getAdapter() != null);
        started(c.get());
        return c;
    }

    /**
     * Runs one request on a fresh RequestManager and returns whatever reached onSuccess or
     * onError. Slot 1 is filled by onFinish and serves as the completion signal, so the result is
     * read only after the request has ended, whether it succeeded or failed.
     */
    private static Object call(Consumer<RequestManager> c) throws InterruptedException {
        Object[] heard = new Object[2];
        c.accept(new RequestManager(RuntimeEnvironment.getApplication(), new DataCallback() {
            public void onProgress(String t, Object d) {}
            public void onSuccess(String t, Object d) { heard[0] = d; }
            public void onError(String t, Object m) { heard[0] = m; }
            public void onFinish(String t, Object d) { heard[1] = t; }
        }));
        waitFor(() -> heard[1] != null);
        return heard[0];
    }

    @Test
    public void splashCountsDownToHomeWithStackCleared() {
        Activity older = Robolectric.setupActivity(Activity.class);
        // Registers an earlier activity with AppManager so the test can check that leaving the
        // splash finishes that activity too, not just the splash.
        AppManager.getInstance().addActivity(older);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // At 2900 ms of clock the splash has launched nothing; another 200 ms crosses its delay,
        // so the jump to home falls between 2.9 and 3.1 seconds.
        idle(2900);
        assertEquals("", started(splash));
        idle(200);
        assertEquals("HotActivity", started(splash));
        assertTrue(splash.isFinishing() && older.isFinishing());
    }

    @Test
    public void guideOnFirstStartAndNewVersion() {
        HotActivity first = Robolectric.setupActivity(HotActivity.class);
        // On a first start, home launches the update check and then the guide. A second start
        // launches only the update check.
        assertEquals("MoreCheckUpdateActivity WelcomeActivity", started(first));
        assertEquals("MoreCheckUpdateActivity", started(Robolectric.setupActivity(HotActivity.class)));
        // Writing an older version under sp_version in the showWelcome preferences brings the
        // guide back on the next start, as after an upgrade.
        first.getSharedPreferences("showWelcome", 0).edit().putString("sp_version", "0.9").commit();
        assertEquals("MoreCheckUpdateActivity WelcomeActivity", started(Robolectric.setupActivity(HotActivity.class)));

        WelcomeActivity guide = Robolectric.setupActivity(WelcomeActivity.class);
        ViewPager pager = guide.findViewById(R.id.welcome_viewpager);
        // The guide's exit control is on the fifth page, index 4, and clicking it finishes the
        // guide.
        pager.setCurrentItem(4);
        guide.findViewById(R.id.welcome_pager5_ll).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void bannerScrollsTheAdsAndRanksOpenTheirLists() throws Exception {
        ActivityController<HotActivity> c = home();
        HotActivity hot = c.get();
        assertEquals(3, hot.adList.size());
        // Each banner page loads its image asynchronously, so the test waits until all three pages
        // have a drawable before it times the auto-scroll.
        for (int i = 0; i < 3; i++) {
            ImageView image = (ImageView) hot.bannerAdapter.instantiateItem(hot.bannerPager, i);
            waitFor(() -> image.getDrawable() != null);
        }
        int page = hot.bannerPager.getCurrentItem();
        // Three seconds of clock advances the banner by exactly one page. Afterwards only the dot
        // at index 1 may be focused. The dots are compared by ConstantState because each
        // getDrawable call returns a new drawable that shares its state with the others from the
        // same resource.
        idle(3000);
        assertEquals(page + 1, hot.bannerPager.getCurrentItem());
        Object focused = hot.getResources().getDrawable(R.drawable.page_indicator_focused).getConstantState();
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1, hot.indicators[i].getBackground().getConstantState() == focused);
        }
        // Once the screen is paused, six further seconds must leave the page unchanged, which
        // shows that the auto-scroll stops while the screen is not resumed.
        c.pause();
        idle(6000);
        assertEquals(page + 1, hot.bannerPager.getCurrentItem());

        AdapterView<?> grid = hot.findViewById(R.id.grideview_hot);
        // The grid holds six ranks. Position 3 opens HotRankActivity with index 3 and that rank's
        // title as extras. Position 5 opens the popular-singer screen instead.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);
        Intent rank = shadowOf(hot).getNextStartedActivity();
        assertEquals(".activity.HotRankActivity", rank.getComponent().getShortClassName());
        assertEquals(3, rank.getIntExtra("index", -1));
        assertEquals("最新歌词", rank.getStringExtra("title"));
        grid.performItemClick(null, 5, 5);
        assertEquals("HotPopularSingerActivity", started(hot));
    }

    @Test
    public void bannerTakesNoAdsOrMoreAdsThanDots() throws Exception {
        ActivityController<HotActivity> none = Robolectric.buildActivity(HotActivity.class).create();
        // An empty ad list is delivered before start, and the banner then runs three seconds of
        // clock with no pages; the check is that nothing throws.
        none.get().onDataLoaded("adlist", new java.util.ArrayList<HotViewAdBean>());   // no ads
        none.start().resume().visible();
        idle(3000);
        HotActivity hot = home().get();
        // Five ads are set against three indicator dots. Moving three pages ahead reaches a page
        // with no dot, so every dot must show the unfocused drawable.
        hot.onDataLoaded("adlist", java.util.Collections.nCopies(5, new HotViewAdBean()));
        hot.bannerPager.setCurrentItem(hot.bannerPager.getCurrentItem() + 3);
        for (ImageView dot : hot.indicators) {
            assertEquals(hot.getResources().getDrawable(R.drawable.page_indicator_unfocused).getConstantState(),
                    dot.getBackground().getConstantState());
        }
    }

    @Test
    public void topBarAndMenuGoToLoginUntilLoggedIn() throws Exception {
        HotActivity hot = home().get();
        // While logged out, the user area, the sing button and the menu's exit entry all lead to
        // login.
        assertEquals("LoginActivity", click(hot, R.id.ll_user));
        assertEquals("LoginActivity", click(hot, R.id.iv_Sing));
        assertEquals("LoginActivity", click(hot, R.id.tv_slidemenu_exit));
        assertEquals("V1.0", ((TextView) hot.findViewById(R.id.tv_slidemenu_version)).getText());

        // Logs in on the server, then stores the id and token under the keys the app reads; after
        // that the same entries open the personal center, recording and events.
        PersonBean me = (PersonBean) call(r -> r.login("13800000001", "hh123456", "login"));
        PrefUtils.putString("userid", "1");
        PrefUtils.putString("usertoken", me.getToken());
        assertEquals("MyPersonalCenterActivity", click(hot, R.id.ll_user));
        assertEquals("RecordQuestionActivity", click(hot, R.id.iv_Sing));
        assertEquals("HuoDongActivity", click(hot, R.id.ll_topbar_huodong));

        SlideMenu menu = hot.findViewById(R.id.slidemenu_hot);
        // The menu toggle opens the slide menu and the back-home entry closes it again.
        click(hot, R.id.ll_slidemenu);
        assertTrue(menu.isShowMenu());
        click(hot, R.id.tv_slidemenu_backhome);
        assertFalse(menu.isShowMenu());
        assertEquals("InviteFriends", click(hot, R.id.tv_slidemenu_invite));
        assertEquals("FeedbackActivity", click(hot, R.id.tv_slidemenu_feedback));
        // The update entry starts the update check with showinfo set, so that check reports its
        // result even when no update exists.
        hot.findViewById(R.id.tv_slidemenu_update).performClick();
        assertTrue(shadowOf(hot).getNextStartedActivity().getBooleanExtra("showinfo", false));
        // A file placed in the cache directory must be gone after the clear-cache entry is
        // clicked.
        File cached = new File(AppConfig.CACHE_DIR, "x.tmp");
        assertTrue(cached.createNewFile());
        click(hot, R.id.tv_slidemenu_clearcache);
        assertFalse(cached.exists());

        // Exit shows a toast and clears userid. The test then waits 300 ms so the logout reaches
        // the server, after which a reset-password call made with the old token receives the
        // asserted error text rather than success.
        click(hot, R.id.tv_slidemenu_exit);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefUtils.getString("userid", ""));
        Thread.sleep(300);
        idle(0);
        assertEquals("请先登录", call(r -> r.resetPassword("hh123456", "a12345", "a12345", "t")));

        // Switching to the friends tab opens it and finishes home, so the tabs replace one another
        // instead of stacking.
        assertEquals("FriendsHaveActivity", click(hot, R.id.ll_topbar_friends));
        assertTrue(hot.isFinishing());
    }

    @Test
    public void updateCheckSilentOrOffersTheDownload() throws Exception {
        // Without showinfo, an up-to-date check finishes with no toast; with showinfo, the same
        // check shows a toast before it finishes.
        Activity silent = Robolectric.setupActivity(MoreCheckUpdateActivity.class);
        waitFor(silent::isFinishing);
        assertNull(ShadowToast.getLatestToast());
        Activity asked = Robolectric.buildActivity(MoreCheckUpdateActivity.class,
                new Intent().putExtra("showinfo", true)).setup().get();
        waitFor(asked::isFinishing);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // Setting the installed versionCode to 0 makes the server's version the newer one, so the
        // next check shows the update dialog; the wait covers both the dialog and its inflated
        // buttons.
        shadowOf(asked.getPackageManager()).getInternalMutablePackageInfo(asked.getPackageName()).versionCode = 0;
        Activity old = Robolectric.setupActivity(MoreCheckUpdateActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.update_later_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.update_later_btn)).getText());
        // Update-now downloads the package, then starts an install intent of the APK MIME type
        // whose data points at a non-empty file, and then finishes the activity.
        dialog.findViewById(R.id.update_now_btn).performClick();
        waitFor(() -> shadowOf(old).peekNextStartedActivity() != null);
        Intent install = shadowOf(old).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertTrue(old.isFinishing());
    }

    @Test
    public void eventsTabShowsBannersAndGoesHome() {
        HuoDongActivity events = Robolectric.setupActivity(HuoDongActivity.class);
        // The count is asserted right after setup with no waiting, so the three banners must
        // already be in place once setup returns.
        assertEquals(3, ((AdapterView<?>) events.findViewById(R.id.lv_imglist)).getAdapter().getCount());
        assertEquals("LoginActivity", click(events, R.id.tv_slidemenu_exit));
        // Going back to the hot tab starts home and finishes the events screen.
        assertEquals("HotActivity", click(events, R.id.ll_topbar_hot));
        assertTrue(events.isFinishing());
    }
}
