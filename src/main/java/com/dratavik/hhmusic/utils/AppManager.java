package com.dratavik.hhmusic.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's one activity stack (also known to the code as SessionManager and ActivityStackManager).
 * BaseActivity adds each screen in onCreate and removes it in onDestroy; screens are named by their
 * simple class names, e.g. "SettingActivity". The last added screen is the top.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Forgets the activity and closes it, unless it is closing already or only being recreated. */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    /** Forgets the top activity without finishing it (the caller finishes itself). */
    public void removeCurrentActivity() {
        if (!activities.isEmpty()) {
            activities.remove(activities.size() - 1);
        }
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every tracked activity whose simple class name is one of the names. */
    public void finishActivities(String... names) {
        List<String> wanted = Arrays.asList(names);
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (wanted.contains(activity.getClass().getSimpleName())) {
                finishActivity(activity);
            }
        }
    }

    public void finishActivityByName(String name) {
        finishActivities(name);
    }

    public void finishTopActivity() {
        if (!activities.isEmpty()) {
            finishActivity(activities.get(activities.size() - 1));
        }
    }

    public void finishCurrentActivity() {
        finishTopActivity();
    }

    /** Closes the screens of the sing flow (or the registration) above home; the top one alone when home is not open. */
    public void clearSingSession() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getSimpleName().equals("HotActivity")) {
                backToActivity(activities.get(i).getClass());
                return;
            }
        }
        finishTopActivity();
    }

    /**
     * Finishes the activities from the first one named {@code from} up to the last one named
     * {@code to}, both included; when {@code to} is no longer tracked, up to the top.
     */
    public void finishBetween(String from, String to) {
        int start = -1;
        int end = activities.size() - 1;
        for (int i = 0; i < activities.size(); i++) {
            String name = activities.get(i).getClass().getSimpleName();
            if (start < 0 && name.equals(from)) {
                start = i;
            }
            if (name.equals(to)) {
                end = i;
            }
        }
        if (start < 0) {
            return;
        }
        for (Activity activity : new ArrayList<Activity>(activities.subList(start, end + 1))) {
            finishActivity(activity);
        }
    }

    /** Finishes every activity above the topmost one of this class; nothing if it is not tracked. */
    public void backToActivity(Class<?> cls) {
        int index = indexOf(cls);
        if (index < 0) {
            return;
        }
        for (Activity activity : new ArrayList<Activity>(activities.subList(index + 1, activities.size()))) {
            finishActivity(activity);
        }
    }

    /** Goes back to the screen of this class, or opens it from the top screen when it is not tracked. */
    public void switchTo(Class<?> cls) {
        if (indexOf(cls) >= 0) {
            backToActivity(cls);
        } else if (!activities.isEmpty()) {
            Activity top = activities.get(activities.size() - 1);
            top.startActivity(new Intent(top, cls));
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finishActivity(activity);
        }
    }

    public void finishAllActivities() {
        finishAll();
    }

    public void finishAllActivity() {
        finishAll();
    }

    public void clear() {
        finishAll();
    }

    private int indexOf(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return i;
            }
        }
        return -1;
    }
}
