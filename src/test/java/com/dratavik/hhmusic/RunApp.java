/*
 * Drives the app by hand on the host: main runs Session as a JUnit test so Robolectric builds the
 * Android environment, and Session keeps its own stack of activity controllers in place of a task.
 * open() pushes a screen or records an outside intent, settle() advances the main looper in 100 ms
 * steps while moving started and finished screens on and off the stack and printing changes, and
 * act() turns each input command into view calls on the top screen. shown, asker and outside carry
 * state between these steps, so answer works only after open has recorded an outside intent.
 */
package com.dratavik.hhmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs the stub server on loopback, launches the launcher activity under
 * Robolectric, prints each screen that comes to the front, then reads commands from standard
 * input: show, click ID, type ID TEXT, item ID N, back, quit (ID is a view's resource name).
 * A screen of another app (camera, gallery, crop, browser ...) is printed, and answer answers it.
 */
public class RunApp {
    public static void main(String[] args) {
        // Traces of failures are printed, and the exit code is 0 only when the session passed.
        org.junit.runner.Result result = JUnitCore.runClasses(Session.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /**
         * The bottom entry is the launch screen; settle never removes the last one left, so top()
         * has a screen after launch.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        /**
         * The screen printed last, so settle prints only when the top changes.
         */
        private Object shown;
        /**
         * The screen that started the outside intent, and that intent, kept for answer.
         */
        private Activity asker;
        private Intent outside;

        @Test
        public void run() throws Exception {
            Device.install();
            ApiServer server = ApiServer.start();
            System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
            // A plain activity gives a context for the package manager and launch intent; it never
            // joins the stack.
            Activity app = Robolectric.setupActivity(Activity.class);
            String installed = System.getProperty("hhmusic.versionCode");   // an older install is offered the update
            if (installed != null) {
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = Integer.parseInt(installed);
            }
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Six seconds of clock let the first screen run its timers and requests before input
            // is read.
            settle(6000);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                System.out.println("> " + line);
                // At most three words, so type keeps the spaces in its TEXT.
                String[] word = line.trim().split(" ", 3);
                try {
                    act(word);
                } catch (Exception e) {
                    // A failing command is printed after ! and the session goes on.
                    System.out.println("! " + e);
                }
                settle(1500);
                // act ignores show; printing after settling shows the effect of the commands
                // before it.
                if (word[0].equals("show")) {
                    print(top());
                }
            }
            server.stop();
        }

        private void act(String[] word) {
            Activity top = top();
            switch (word[0]) {
                case "click":
                    view(top, word[1]).performClick();
                    break;
                case "type":
                    ((TextView) view(top, word[1])).setText(word.length > 2 ? word[2] : "");
                    break;
                case "item":
                    AdapterView<?> list = (AdapterView<?>) view(top, word[1]);
                    int n = Integer.parseInt(word[2]);
                    // The row is built from the adapter with no recycled view, so position N works
                    // even when it is not on screen.
                    View row = list.getAdapter().getView(n, null, list);
                    if (!row.performClick()) {   // a row that hears its own taps takes them
                        list.performItemClick(row, n, list.getAdapter().getItemId(n));
                    }
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "answer":
                    answer();
                    break;
                // show and unknown words fall here and change nothing.
                default:
            }
        }

        private View view(Activity activity, String name) {
            // Names resolve against this app's id resources; a name with no view throws, and the
            // command loop prints it.
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View view = dialogOrActivity(activity).findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + name);
            }
            return view;
        }

        /** The latest dialog while it shows over this screen, which made it; else the screen */
        private View dialogOrActivity(Activity activity) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            Context owner = dialog == null ? null : dialog.getContext();
            // A dialog's context may wrap the activity, so base contexts are unwrapped until the
            // activity appears; Activity is itself a ContextWrapper, hence the stop there.
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A dialog made by another screen, or no longer showing, leaves this screen's own
            // views in use.
            return owner == activity && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        /**
         * Answers the last outside screen as its app would: the camera writes a picture to
         * EXTRA_OUTPUT, the crop writes its source at the size asked to "output", the gallery
         * picks the phone's first picture, anything else just says RESULT_OK.
         */
        private void answer() {
            Intent data = null;
            // With no outside intent recorded yet this throws, which the loop prints.
            Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (Intent.ACTION_GET_CONTENT.equals(outside.getAction())) {
                // The gallery's pick is the oldest picture, IMG_1.
                data = new Intent().setData(Device.pictures.get(0));
            } else if ("com.android.camera.action.CROP".equals(outside.getAction())) {
                // Decodes the source file, scales it to outputX by outputY (300 each when absent)
                // and writes it to the output path, as PNG when that name ends in .png.
                Device.picture(new File(output.getPath()), Bitmap.createScaledBitmap(BitmapFactory.decodeFile(
                        outside.getData().getPath()), outside.getIntExtra("outputX", 300), outside.getIntExtra("outputY", 300), true));
                data = new Intent().setData(output);
            } else if (output != null) {
                Device.picture(new File(output.getPath()), Device.solid(64, Color.GRAY));
            }
            // The result reaches the asking screen, matched to its request through the same intent
            // object; data stays null for the camera and other cases.
            shadowOf(asker).receiveResult(outside, Activity.RESULT_OK, data);
        }

        private void open(Intent intent) throws Exception {
            // Any intent without a component counts as another app's screen, whatever might answer
            // it on a phone; nothing is pushed.
            if (intent.getComponent() == null) {
                asker = top();
                outside = intent;
                System.out.println("-> outside " + intent.getAction() + " data=" + intent.getDataString()
                        + " type=" + intent.getType() + " extras=" + intent.getExtras());
                return;
            }
            // The manifest's launch mode for this component decides between reusing a screen and
            // pushing a new one.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0);
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < stack.size(); i++) {   // a singleTask screen comes back with the intent; those above it close
                    if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                        for (int j = i + 1; j < stack.size(); j++) {
                            stack.get(j).get().finish();
                        }
                        stack.get(i).newIntent(intent);
                        return;
                    }
                }
            }
            // setup takes the new screen through create, start and resume and makes it visible.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        }

        /** Runs the main looper for ms of clock time, starting and closing screens as the app asks. */
        private void settle(int ms) throws Exception {
            // 6000 ms is 60 steps; each sleeps 20 ms of real time so the request thread and stub
            // server can answer, then advances the looper clock 100 ms.
            for (int t = 0; t < ms; t += 100) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Screens are polled top first; each poll consumes one intent, so every start is
                // opened once.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                    if (next != null) {
                        open(next);
                    }
                }
                // Starts made through the application context rather than a screen are queued
                // here.
                Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) {
                    open(started);
                }
                // Walks top down, keeping at least one screen. When the removed screen was the
                // top, the one below receives its intent, result code and data and is resumed; a
                // screen already destroyed is only dropped, the rest are paused, stopped and
                // destroyed.
                for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                    Activity activity = stack.get(i).get();
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        ActivityController<? extends Activity> gone = stack.remove(i);
                        if (i > 0 && i == stack.size()) {
                            shadowOf(stack.get(i - 1).get()).receiveResult(activity.getIntent(),
                                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                            stack.get(i - 1).resume();
                        }
                        if (!activity.isDestroyed()) {
                            gone.pause().stop().destroy();
                        }
                    }
                }
                String toast = ShadowToast.getTextOfLatestToast();
                if (toast != null) {   // each toast once, when it is shown
                    System.out.println("toast \"" + toast + "\"");
                    ShadowToast.reset();
                }
                // Also prints a screen uncovered by back.
                if (shown != top()) {
                    print(top());
                }
            }
        }

        private void print(Activity activity) {
            shown = activity;
            System.out.println("== " + activity.getClass().getSimpleName());
            texts(dialogOrActivity(activity));
        }

        private void texts(View view) {
            // Views hidden or wholly off screen print nothing, nor do their children.
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // Only ids with top byte 0x7f, the app's own resource ids, get a name; framework
                // and generated ids print blank.
                String id = view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
                System.out.println(view.getClass().getSimpleName() + " " + id + " \"" + ((TextView) view).getText() + "\"");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
