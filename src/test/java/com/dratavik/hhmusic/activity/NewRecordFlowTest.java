/*
 * Walks the newer record screen and the accompaniment and lyric pickers that lead to it, using the
 * helpers of RecordFlowBase. Control moves between screens by taking each activity's next started
 * intent and opening it, and later steps reuse screens opened earlier (accs, list, rec) to check
 * how they behave after other screens have run. hh.pendingSong carries the choice between screens:
 * tests set it before opening the record screen and check it after each picker's action. The last
 * test pages the logged-in user's lyric list.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The newer record screen and the pickers that feed it. */
public class NewRecordFlowTest extends RecordFlowBase {
    @Test
    public void moodSongIsSungWithReverbMixedAgainAndPublished() throws Exception {
        // Set before the record screen opens; "1" here, and "4" below for the lyrics-only take.
        hh.pendingSong = "1";
        TestRecordActivity rec = open(TestRecordActivity.class, null);
        // Waits for the lyric bean and for an accompaniment WAV longer than 44 bytes, the size of
        // a canonical WAV header, so audio data is on disk.
        assertTrue(await(() -> rec.lrcBean != null && new File(rec.accWavPath).length() > 44));
        assertEquals(rec.lrcBean.getLrcContent(), text(rec.lrcText));
        assertEquals("作词：" + rec.lrcBean.getAuthor(), text(rec.lrcerTitleText));

        // a headset opens the console: corridor reverb
        plugHeadset();
        click(rec, R.id.record_tone_iv);
        assertEquals(View.VISIBLE, rec.consoleLayout.getVisibility());
        click(rec, R.id.effect_corridor_rl);

        // Counts timers before the take. The 300 ms sleep between the two presses of the record
        // button gives a short take in real time.
        long idle = timers();
        click(rec, R.id.record_prepare_ib);
        Thread.sleep(300);
        click(rec, R.id.record_prepare_ib);
        assertEquals(idle, timers());   // the take stopped every timer it started
        assertTrue(await(() -> rec.playService.isPlaying() && !rec.loadingDialog.isShowing()));
        // The expected sample is written as a sum. When the accompaniment slider drops to 0 below,
        // only 1000 is left, which the test calls the voice alone, so 2000 + 1000 is accompaniment
        // plus voice at this offset.
        assertEquals(2000 + 1000, sampleAt(rec.doneWavPath, 20));
        assertTrue(sampleAt(rec.doneWavPath, 6000) > 3000);

        // the accompaniment slider at 0 mixes the take again: voice alone
        SeekBar acc = (SeekBar) rec.findViewById(R.id.accompany_seekbar);
        acc.setProgress(0);
        // The remix starts from the listener's onStopTrackingTouch, called here as the end of a
        // drag would call it.
        shadowOf(acc).getOnSeekBarChangeListener().onStopTrackingTouch(acc);
        assertTrue(await(() -> !rec.loadingDialog.isShowing()));
        assertEquals(1000, sampleAt(rec.doneWavPath, 20));

        // A further press after the take brings up the finish dialog; idling the looper lets it
        // show before its finish button is clicked.
        click(rec, R.id.record_prepare_ib);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.finish_record_tv).performClick();
        Intent publish = next(rec, RecordDoneActivity.class);
        // The bean's pcode and hid are turned into strings with "" + because the intent carries
        // them as string extras.
        assertEquals("" + rec.accBean.getPcode(), publish.getStringExtra("pcode"));
        assertEquals(rec.lrcBean.getAuthor(), publish.getStringExtra("author"));
        assertEquals("" + rec.accBean.getHid(), publish.getStringExtra("accid"));

        // lyrics alone: the take holds the voice alone, though the last accompaniment is on disk
        hh.pendingSong = "4";
        TestRecordActivity words = open(TestRecordActivity.class, new Intent(app, TestRecordActivity.class).putExtra("lrcId", "102"));
        click(words, R.id.record_prepare_ib);
        Thread.sleep(300);
        click(words, R.id.record_prepare_ib);
        assertTrue(await(() -> words.playService.isPlaying() && !words.loadingDialog.isShowing()));
        assertEquals(1000, sampleAt(words.doneWavPath, 20));
    }

    @Test
    public void pickersChooseWhatTheRecordScreenSings() throws Exception {
        // accompaniments by category, a category's list, "use"
        OptionalAccAllActivity accs = open(OptionalAccAllActivity.class,
                new Intent(app, OptionalAccAllActivity.class).putExtra("acc_lrc", "acc"));
        ExpandableListView groups = (ExpandableListView) accs.findViewById(R.id.choose_acc_exlv);
        ExpandableListAdapter tree = groups.getExpandableListAdapter();
        assertEquals(2, tree.getGroupCount());
        // The tree has 2 groups. Building group 0's first child view and clicking it starts that
        // category's list.
        tree.getChildView(0, 0, false, null, groups).performClick();
        Intent category = next(accs, NewOptionalMusicThreeLevelActivity.class);
        NewOptionalMusicThreeLevelActivity list = open(NewOptionalMusicThreeLevelActivity.class, category);
        assertTrue(await(() -> list.accList.size() == 2));
        list.resetPage();   // pull to refresh
        settle();
        assertEquals(2, list.accList.size());
        pick(list, R.id.choose_acc_second_lv, 2);
        assertTrue(await(() -> list.mediaPlayer.isPlaying()));   // the chosen row is previewed
        click(list, R.id.choose_acc_second_use_tv);
        Intent sing = next(list, TestRecordActivity.class);
        // "use" sets pendingSong to "5" before the record screen opens, and that screen then shows
        // the picked title.
        assertEquals("5", hh.pendingSong);
        TestRecordActivity rec = open(TestRecordActivity.class, sing);
        assertTrue(await(() -> "雨夜".equals(text(rec.titleText))));

        // random from the picker; back gives the screen with nothing chosen
        click(accs, R.id.choose_acc_radom_tv);
        assertEquals("6", hh.pendingSong);
        next(accs, TestRecordActivity.class);
        click(accs, R.id.choose_acc_back_tv);
        assertEquals("8", hh.pendingSong);
        // The new intent and onResume are called directly on the record screen that is still open,
        // as a return to a running activity would call them; with nothing chosen its play button
        // stays hidden.
        rec.onNewIntent(new Intent(app, TestRecordActivity.class));
        rec.onResume();
        assertEquals(View.GONE, rec.playButton.getVisibility());

        // the lyric icon: the lyric picker, a lyric's page, sing it
        click(rec, R.id.record_lyric_choose_iv);
        OptionalAccAllActivity lrcs = open(OptionalAccAllActivity.class, next(rec, OptionalAccAllActivity.class));
        // Back finishes the record screen, while the lyric picker opened from it keeps loading.
        click(rec, R.id.topbackbar_back_iv);
        assertTrue(rec.isFinishing());
        assertTrue(await(() -> lrcs.lrcList != null && lrcs.lrcList.size() == 3));
        ListView lrcList = (ListView) lrcs.findViewById(R.id.choose_lrc_lv);
        int edge = lrcList.getChildAt(3).getBottom() - 1;   // a tap on the footer beside its buttons is no row
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            lrcList.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, edge, 0));
        }
        settle();
        // Position 1 opens a lyric's page; its use button sets pendingSong to "4" and passes lrcId
        // "102", the same pair the lyrics-only take uses.
        lrcList.performItemClick(null, 1, 1);
        SongInfoTabActivity info = open(SongInfoTabActivity.class, next(lrcs, SongInfoTabActivity.class));
        assertTrue(await(() -> text(info.lrcText).startsWith("折一只纸飞机")));
        info.useText.performClick();
        assertEquals("4", hh.pendingSong);
        assertEquals("102", next(info, TestRecordActivity.class).getStringExtra("lrcId"));

        // my lyrics, once logged in
        login();
        // Builds row 3, the footer, through the adapter and clicks its my-lyrics button; this
        // comes after login because the list is the user's own.
        lrcList.getAdapter().getView(3, null, lrcList).findViewById(R.id.choose_lrc_footer_my_lyric).performClick();
        NewOptionalMusicThreeLevelActivity my = open(NewOptionalMusicThreeLevelActivity.class,
                next(lrcs, NewOptionalMusicThreeLevelActivity.class));
        assertTrue(await(() -> my.adapter != null && my.adapter.getCount() == 4));
        pick(my, R.id.choose_acc_second_lv, 1);
        click(my, R.id.choose_acc_second_use_tv);
        TestRecordActivity mySong = open(TestRecordActivity.class, next(my, TestRecordActivity.class));
        // The record screen's lyric title must match the name of the row picked in the user's
        // list.
        assertTrue(await(() -> text(mySong.lrcTitleText).equals(my.getSelectedItem().getName())));

        // the older picker: a category's list with preview and "use"
        ChooseAccompanySecondLevelActivity second = open(ChooseAccompanySecondLevelActivity.class,
                new Intent(app, ChooseAccompanySecondLevelActivity.class).putExtra("hid", "2").putExtra("type", "1"));
        assertTrue(await(() -> second.accompanimentList.size() == 2));
        second.refreshLayout.setLoading(true);   // as the layout starts a load more
        second.refreshLayout.getOnLoadLitenner().onLoad();
        // The load has finished once the layout's loading flag is cleared again.
        assertTrue(await(() -> !second.refreshLayout.getLoading()));
        pick(second, R.id.choose_acc_second_lv, 0);
        assertTrue(await(() -> second.mediaPlayer.isPlaying()));
        click(second, R.id.choose_acc_second_use_tv);
        assertEquals("5", hh.pendingSong);
        assertEquals("2", next(second, TestRecordActivity.class).getStringExtra("accId"));

        // from the lyrics editor a category's "use" goes back there, and the pickers close
        com.dratavik.hhmusic.utils.AppConfig.isFromLyricsEdit = true;
        click(list, R.id.choose_acc_second_use_tv);
        next(list, LyricsEditActivity.class);
        assertTrue(list.isFinishing() && accs.isFinishing());
    }

    @Test
    public void myLyricsPickerLoadsTheNextPageAndARefreshGivesTheFirstAgain() throws Exception {
        login();   // 4 public lyrics, 21 more
        for (int i = 0; i < 21; i++) {
            // call waits for each add to finish before starting the next, so all 21 are stored
            // before the list opens: 4 + 21 = 25.
            LyricsTestBase.call(r -> r.addLyrics("0", "夜航", "lyric_lib1001.txt", "", "1", "", "add"));
        }
        NewOptionalMusicThreeLevelActivity my = open(NewOptionalMusicThreeLevelActivity.class,
                new Intent(app, NewOptionalMusicThreeLevelActivity.class).putExtra("type", "4"));
        // A first page of 20 rows; a load more adds the last 5, giving 25, and a refresh returns
        // to 20.
        assertTrue(await(() -> my.adapter != null && my.adapter.getCount() == 20));
        my.refreshLayout.setLoading(true);   // as the layout starts a load more
        my.onLoad();
        assertTrue(await(() -> my.adapter.getCount() == 25));
        my.resetPage();   // pull to refresh
        settle();
        assertEquals(20, my.adapter.getCount());
        my.pageSize = 10;   // a page that leaves more: the layout can load the next
        // With 10 rows per page the refresh shows 10; one load adds 10 more, giving 20 with 5
        // still left, and the loading flag must be cleared when that load ends.
        my.resetPage();
        settle();
        my.refreshLayout.setLoading(true);
        my.onLoad();
        assertTrue(await(() -> my.adapter.getCount() == 20));
        assertFalse(my.refreshLayout.getLoading());
    }
}
