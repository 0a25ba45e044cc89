/*
 * Drives the AppManager singleton with plain activities built by Robolectric and registered by
 * hand through open(). The nested classes give the activities the simple names that AppManager's
 * name-based methods are called with, and HotActivity acts as the home screen. Each test first
 * finishes whatever an earlier test left on the shared stack. Assertions read isFinishing and the
 * next started intent, so they show which activities were finished or started rather than the
 * stack's internal order.
 */
package com.dratavik.hhmusic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    public static class HotActivity extends Activity {}
    public static class SettingActivity extends Activity {}
    public static class MyPersonalCenterActivity extends Activity {}
    public static class SoundEffectActivity extends Activity {}
    public static class SoundEffectSecondActivity extends Activity {}

    private final AppManager stack = AppManager.getInstance();

    private <T extends Activity> T open(Class<T> cls) {
        // The activity is only created, not resumed, and it counts on the stack only once
        // addActivity registers it.
        T activity = Robolectric.buildActivity(cls).create().get();
        stack.addActivity(activity);
        return activity;
    }

    @Before
    public void emptyStack() {
        // getInstance hands every test the same AppManager, so finishAll first deals with whatever
        // the previous test left.
        stack.finishAll();
    }

    @Test
    public void finishesByNameAndTop() {
        Activity hot = open(HotActivity.class);
        Activity setting = open(SettingActivity.class);
        Activity center = open(MyPersonalCenterActivity.class);
        Activity effect = open(SoundEffectActivity.class);
        stack.finishActivities("SettingActivity", "MyPersonalCenterActivity");
        assertTrue(setting.isFinishing() && center.isFinishing());
        assertFalse(hot.isFinishing() || effect.isFinishing());
        stack.removeCurrentActivity(); // forgets the top without finishing it
        // This finishes hot, not center, which shows that finishActivities also took setting and
        // center off the stack.
        stack.finishTopActivity();
        assertFalse(effect.isFinishing());
        assertTrue(hot.isFinishing());
    }

    @Test
    public void singSessionClosesTheFlowAboveHome() {
        Activity setting = open(SettingActivity.class);
        Activity effect = open(SoundEffectActivity.class);
        stack.clearSingSession();   // no home: the top screen alone
        assertTrue(effect.isFinishing());
        assertFalse(setting.isFinishing());
        // With HotActivity registered, clearSingSession finishes everything above it and keeps the
        // home screen itself.
        Activity hot = open(HotActivity.class);
        Activity center = open(MyPersonalCenterActivity.class);
        Activity second = open(SoundEffectSecondActivity.class);
        stack.clearSingSession();
        assertTrue(center.isFinishing() && second.isFinishing());
        assertFalse(hot.isFinishing());
    }

    @Test
    public void backToSwitchToAndBetween() {
        Activity hot = open(HotActivity.class);
        Activity setting = open(SettingActivity.class);
        Activity center = open(MyPersonalCenterActivity.class);
        stack.backToActivity(HotActivity.class);
        assertTrue(setting.isFinishing() && center.isFinishing());
        assertFalse(hot.isFinishing());

        stack.switchTo(SettingActivity.class); // not on the stack: opened from the top screen
        Intent started = shadowOf(hot).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        Activity effect = open(SoundEffectActivity.class);
        // When the target is already on the stack, switchTo finishes what lies above it and starts
        // nothing.
        stack.switchTo(HotActivity.class);
        assertTrue(effect.isFinishing());
        assertNull(shadowOf(hot).getNextStartedActivity());

        effect = open(SoundEffectActivity.class);
        Activity second = open(SoundEffectSecondActivity.class);
        stack.finishActivity(second);
        // second is already finished, yet finishBetween still finishes effect at the named lower
        // end, while hot below the range stays open.
        stack.finishBetween("SoundEffectActivity", "SoundEffectSecondActivity");
        assertTrue(effect.isFinishing());
        assertFalse(hot.isFinishing());

        stack.clear();
        assertTrue(hot.isFinishing());
    }
}
