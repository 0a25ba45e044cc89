package com.dratavik.hhmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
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
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs the stub server on loopback, launches the launcher activity under
 * Robolectric, prints each screen that comes to the front, then reads commands from standard
 * input: show, click ID, type ID TEXT, item ID N, back, quit (ID is a view's resource name).
 */
public class RunApp {
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Session.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private Object shown;

        @Test
        public void run() throws Exception {
            Device.install();
            ApiServer server = ApiServer.start();
            System.setProperty(RequestManager.BASE_URL_PROPERTY, server.baseUrl());
            Activity app = Robolectric.setupActivity(Activity.class);
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle(6000);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                System.out.println("> " + line);
                String[] word = line.trim().split(" ", 3);
                try {
                    act(word);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle(1500);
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
                    list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                default:
            }
        }

        private View view(Activity activity, String name) {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View view = dialogOrActivity(activity).findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + name);
            }
            return view;
        }

        private View dialogOrActivity(Activity activity) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        private void open(Intent intent) throws Exception {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        }

        /** Runs the main looper for ms of clock time, starting and closing screens as the app asks. */
        private void settle(int ms) throws Exception {
            for (int t = 0; t < ms; t += 100) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                    if (next != null) {
                        open(next);
                    }
                }
                Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) {
                    open(started);
                }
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
                if (shown != top()) {
                    print(top());
                }
            }
        }

        private void print(Activity activity) {
            shown = activity;
            System.out.println("== " + activity.getClass().getSimpleName());
            texts(dialogOrActivity(activity));
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("toast \"" + toast + "\"");
            }
        }

        private void texts(View view) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
