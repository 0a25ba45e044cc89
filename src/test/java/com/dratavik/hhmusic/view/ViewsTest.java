package com.dratavik.hhmusic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.emojicon.Emojicon;
import com.dratavik.hhmusic.emojicon.EmojiconGridFragment;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View show(View view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void refreshCallsItsListenerOnceAndLoadMoreFiresAtTheEndOnce() {
        RefreshLayout layout = new RefreshLayout(activity);
        final ListView list = new ListView(activity);
        String[] rows = new String[30];
        Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setLayoutParams(new AbsListView.LayoutParams(100, 100));
                return row;
            }
        });
        layout.addView(list);
        show(layout);

        final int[] refreshes = { 0 };
        layout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        drag(layout, 50, 400);
        assertEquals(1, refreshes[0]);
        assertTrue(layout.isRefreshing());
        drag(layout, 50, 400);
        assertEquals(1, refreshes[0]);
        layout.setRefreshing(false);

        // a listener of the version that names the method onLoadMore
        final int[] loads = { 0 };
        layout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        drag(layout, 400, 50);
        assertEquals("not at the end yet", 0, loads[0]);
        list.setSelection(29);
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, 400, 50);
        assertEquals(1, loads[0]);
        assertTrue(layout.getLoading());
        drag(layout, 400, 50);
        assertEquals("not again while loading", 1, loads[0]);
        layout.setLoading(false);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(29);
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, 400, 50);
        assertEquals(2, loads[0]);
    }

    @Test
    public void slideMenuToggles() {
        SlideMenu menu = new SlideMenu(activity);
        menu.addView(new View(activity), new FrameLayout.LayoutParams(200, 300));
        menu.addView(new View(activity));
        show(menu);
        assertFalse(menu.isShowMenu());

        menu.showMenu();
        assertTrue(menu.isShowMenu());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.computeScroll();
        assertEquals(-200, menu.getScrollX());

        menu.hideMenu();
        assertFalse(menu.isShowMenu());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.computeScroll();
        assertEquals(0, menu.getScrollX());
    }

    @Test
    public void sideBarMapsATouchHeightToItsLetter() {
        SideBar bar = new SideBar(activity);
        FrameLayout frame = new FrameLayout(activity);
        // 27 entries (A-Z, #) of 10 px each
        frame.addView(bar, new FrameLayout.LayoutParams(40, 270));
        show(frame);
        final List<String> letters = new ArrayList<String>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 25);
        touch(bar, MotionEvent.ACTION_MOVE, 29);
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        touch(bar, MotionEvent.ACTION_UP, 265);
        assertEquals(Arrays.asList("A", "C", "#"), letters);
    }

    @Test
    public void autoScrollAdvancesThePageAndStops() {
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        show(pager);
        pager.setInterval(1000);
        pager.startAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, pager.getCurrentItem());
        pager.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tagEditorKeepsItsLimit() {
        List<String> tags = new ArrayList<String>(Arrays.asList("a", "b", "c", "d"));
        final List<String> added = new ArrayList<String>();
        TagEditor editor = new TagEditor(activity, tags, new TagEditor.OnTagAddedListener() {
            @Override
            public void onTagAdded(String tag) {
                added.add(tag);
            }
        });
        View ok = editor.findViewById(R.id.view_tag_ok);
        editor.getEditText().setText("  ");
        ok.performClick();
        editor.getEditText().setText(" rock ");
        ok.performClick();
        editor.getEditText().setText("pop");
        ok.performClick();
        assertEquals(Arrays.asList("a", "b", "c", "d", "rock"), tags);
        assertEquals(Arrays.asList("rock"), added);
    }

    @Test
    public void emojiIsInsertedAtTheCursor() {
        EditText edit = new EditText(activity);
        edit.setText("abcd");
        edit.setSelection(2);
        Emojicon smile = Emojicon.fromCodePoint(0x1F600);
        EmojiconGridFragment.input(edit, smile);
        assertEquals("ab\uD83D\uDE00cd", edit.getText().toString());
        edit.setSelection(0, 2);
        EmojiconGridFragment.input(edit, smile);
        assertEquals("\uD83D\uDE00\uD83D\uDE00cd", edit.getText().toString());
    }
}
