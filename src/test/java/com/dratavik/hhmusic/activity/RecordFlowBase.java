/*
 * Shared Robolectric fixture for the recording-flow tests. Before each test it starts a fresh stub
 * API server, points RequestManager at it through a system property, installs the device setup and
 * turns the teaching overlay off; after each test it stops the server. The helpers drive screens
 * and wait for them: await polls a condition while moving the main looper on, settle runs a fixed
 * number of those rounds, open, next, click and pick work the activities, and sampleAt reads one
 * 16-bit sample out of a WAV file. Subclasses open a screen before they ask it for the activity it
 * started next.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dratavik.hhmusic.Device;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.PersonBean;
import com.dratavik.hhmusic.service.PlayService;
import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.Pcm2Wave;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The device: stub server, play service, pass-through codecs, accompaniments of 2000, a mic hearing 1000. */
@RunWith(RobolectricTestRunner.class)
public abstract class RecordFlowBase {
    /**
     * Started anew in each setUp and stopped in tearDown, so no test sees another's server state.
     */
    ApiServer server;
    Application app;
    /**
     * The same object as app, cast so that tests can read and set pendingSong directly.
     */
    HHApplication hh;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        hh = (HHApplication) app;
        server = ApiServer.start();
        // This comes before Device.install and before any screen opens, so requests made later go
        // to the stub's base URL.
        System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
        Device.install();
        // The overlay stays closed unless a test sets this back to true before it opens the record
        // screen.
        PrefUtils.putBoolean("isShowTeach", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs at most 300 rounds. Each round sleeps 20 ms of real time so that worker threads can
     * progress, then moves the main looper 50 ms on. That is about 6 s real and 15 s of looper
     * time at most. The condition is checked once more at the end so that callers can assert the
     * result.
     */
    boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /**
     * The condition counts its own calls and first holds on the 21st. Await therefore runs exactly
     * 20 rounds, about 400 ms of real time and 1000 ms on the main looper.
     */
    void settle() throws InterruptedException {
        int[] rounds = {0};
        await(() -> ++rounds[0] > 20);
    }

    /** Live timer threads (each progress timer runs one), once cancelled ones have ended. */
    long timers() throws InterruptedException {
        // The pause gives cancelled timer threads time to end. Threads are matched on the default
        // name that java.util.Timer gives its threads.
        Thread.sleep(100);
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * info.offset is where the sample data begins, and index counts 16-bit little-endian values.
     * With a 44-byte header, index 10 reads bytes 64 and 65.
     */
    short sampleAt(String wav, int index) throws Exception {
        Pcm2Wave.Info info = Pcm2Wave.info(wav);
        byte[] all = Files.readAllBytes(new File(wav).toPath());
        return ByteBuffer.wrap(all, (int) info.offset + 2 * index, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    <T extends android.app.Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // A null intent becomes a plain launch intent for the class. setup() takes the activity
        // through create, start and resume, and settle then gives server-driven loading time to
        // finish.
        T activity = Robolectric.buildActivity(screen, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
        settle();
        return activity;
    }

    Intent next(android.app.Activity from, Class<?> expected) throws InterruptedException {
        // Waits because some screens start the next activity from a callback.
        // getNextStartedActivity consumes the intent, so a later call sees the following start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * The position doubles as the row id, and no row view is passed.
     */
    void pick(android.app.Activity screen, int listId, int position) {
        ((android.widget.ListView) screen.findViewById(listId)).performItemClick(null, position, position);
    }

    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    void plugHeadset() {
        // A state of 1 means plugged in. idle() runs the main looper so that registered receivers
        // get the broadcast before the next step.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void login() throws InterruptedException {
        // The anonymous BaseActivity serves only as the callback. If the reply has not arrived by
        // the end of settle, the userid and usertoken preferences stay unset.
        new RequestManager(RuntimeEnvironment.getApplication(), new BaseActivity() {
            @Override
            public void onSuccess(String tag, Object data) {
                PrefUtils.putString("userid", "" + ((PersonBean) data).getId());
                PrefUtils.putString("usertoken", ((PersonBean) data).getToken());
            }
        }).login("13900000002", "hh654321", "login");
        settle();
    }
}
