/*
 * Shared base of the lyric tests. Before each test it starts a fresh ApiServer, passes its base
 * URL to RequestManager through a system property, and clears the two AppConfig flags that screens
 * set, so no test sees another's state. The static helpers poll the main looper until a condition
 * holds, run one API request directly and return its reply, log in as user 1, read user 1's
 * drafts, fetch files the server has stored, and read the next started activity.
 */
package com.dratavik.hhmusic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dratavik.hhmusic.api.DataCallback;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the writing-lyrics tests share: the stub server, waiting, direct calls, user 1's drafts. */
@RunWith(RobolectricTestRunner.class)
public abstract class LyricsTestBase {
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        AppConfig.isFromDraft = false;
        AppConfig.isFromLyricsEdit = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times, each round sleeping 20 ms and then running 50 ms of looper time,
     * about 4 s of wall time in all. It returns the last check rather than failing, so callers
     * wrap it in assertTrue.
     */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /**
     * The callback stores the success data or the error message in heard[0], and onFinish marks
     * completion in heard[1]. The method waits for that mark and then returns heard[0], which
     * stays null if no reply came in time; callers cast it to the bean they expect.
     */
    static Object call(Consumer<RequestManager> c) throws InterruptedException {
        Object[] heard = new Object[2];
        c.accept(new RequestManager(RuntimeEnvironment.getApplication(), new DataCallback() {
            public void onProgress(String t, Object d) {}
            public void onSuccess(String t, Object d) { heard[0] = d; }
            public void onError(String t, Object m) { heard[0] = m; }
            public void onFinish(String t, Object d) { heard[1] = t; }
        }));
        await(() -> heard[1] != null);
        return heard[0];
    }

    static void login() throws InterruptedException {
        // Only the token from the login reply is kept; the user id is fixed at "1", so this
        // account must be user 1 on the stub server.
        PersonBean me = (PersonBean) call(r -> r.login("13800000001", "hh123456", "login"));
        PrefUtils.putString("userid", "1");
        PrefUtils.putString("usertoken", me.getToken());
    }

    static DraftsListBean drafts() throws InterruptedException {
        return (DraftsListBean) call(r -> r.requestDraftsList("1", "0", "100", "d"));
    }

    /**
     * Fetches a file the stub server exposes under files/ and decodes its bytes as UTF-8 text.
     */
    String served(String name) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "files/" + name).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
