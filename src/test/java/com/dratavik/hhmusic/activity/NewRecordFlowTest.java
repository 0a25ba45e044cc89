package com.dratavik.hhmusic.activity;

import static com.dratavik.hhmusic.activity.RecordingFlowTest.await;
import static com.dratavik.hhmusic.activity.RecordingFlowTest.next;
import static com.dratavik.hhmusic.activity.RecordingFlowTest.open;
import static com.dratavik.hhmusic.activity.RecordingFlowTest.sampleAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dratavik.hhmusic.stub.ApiServer;
import com.dratavik.hhmusic.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The newer record screen and the pickers that feed it (same device set-up as RecordingFlowTest). */
@RunWith(RobolectricTestRunner.class)
public class NewRecordFlowTest {
    private ApiServer server;
    private Application app;
    private HHApplication hh;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        hh = (HHApplication) app;
        server = RecordingFlowTest.device(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void moodSongIsSungWithReverbMixedAgainAndPublished() throws Exception {
        hh.pendingSong = "1";
        TestRecordActivity rec = open(TestRecordActivity.class, null);
        assertTrue(await(() -> rec.lrcBean != null && new File(rec.accWavPath).length() > 44));
        assertEquals(rec.lrcBean.getLrcContent(), rec.lrcText.getText().toString());
        assertEquals("作词：" + rec.lrcBean.getAuthor(), rec.lrcerTitleText.getText().toString());
        assertEquals(rec.accBean.getAccName(), rec.titleText.getText().toString());

        // a headset opens the console: corridor reverb
        rec.findViewById(R.id.record_tone_iv).performClick();
        assertEquals(View.GONE, rec.consoleLayout.getVisibility());
        RecordingFlowTest.plugHeadset();
        rec.findViewById(R.id.record_tone_iv).performClick();
        assertEquals(View.VISIBLE, rec.consoleLayout.getVisibility());
        rec.findViewById(R.id.effect_corridor_rl).performClick();
        assertEquals("35", rec.reverbValue);

        rec.findViewById(R.id.record_prepare_ib).performClick();
        Thread.sleep(300);
        rec.findViewById(R.id.record_prepare_ib).performClick();
        assertTrue(await(() -> rec.playService.isPlaying() && !rec.loadingDialog.isShowing()));
        assertEquals(2000 + 1000, sampleAt(rec.doneWavPath, 20));
        assertTrue(sampleAt(rec.doneWavPath, 6000) > 3000);

        // the accompaniment slider at 0 mixes the finished take again: the voice alone
        SeekBar acc = (SeekBar) rec.findViewById(R.id.accompany_seekbar);
        acc.setProgress(0);
        shadowOf(acc).getOnSeekBarChangeListener().onStopTrackingTouch(acc);
        assertTrue(await(() -> !rec.loadingDialog.isShowing()));
        assertEquals(1000, sampleAt(rec.doneWavPath, 20));

        rec.findViewById(R.id.record_prepare_ib).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.finish_record_tv).performClick();
        Intent publish = next(rec, RecordDoneActivity.class);
        assertEquals("" + rec.accBean.getPcode(), publish.getStringExtra("pcode"));
        assertEquals(rec.lrcBean.getAuthor(), publish.getStringExtra("author"));
        assertEquals(rec.lrcBean.getHid(), publish.getStringExtra("lrcid"));
        assertEquals("" + rec.accBean.getHid(), publish.getStringExtra("accid"));
    }

    @Test
    public void pickersChooseWhatTheRecordScreenSings() throws Exception {
        // accompaniments by category, a category's list, "use"
        OptionalAccAllActivity accs = open(OptionalAccAllActivity.class,
                new Intent(app, OptionalAccAllActivity.class).putExtra("acc_lrc", "acc"));
        ExpandableListView groups = (ExpandableListView) accs.findViewById(R.id.choose_acc_exlv);
        ExpandableListAdapter tree = groups.getExpandableListAdapter();
        assertEquals(2, tree.getGroupCount());
        tree.getChildView(0, 0, false, null, groups).performClick();
        Intent category = next(accs, NewOptionalMusicThreeLevelActivity.class);
        assertEquals("1", category.getStringExtra("hid"));
        NewOptionalMusicThreeLevelActivity list = open(NewOptionalMusicThreeLevelActivity.class, category);
        assertTrue(await(() -> list.accList.size() == 2));
        ((ListView) list.findViewById(R.id.choose_acc_second_lv)).performItemClick(null, 2, 2);
        list.findViewById(R.id.choose_acc_second_use_tv).performClick();
        Intent sing = next(list, TestRecordActivity.class);
        assertEquals("5", hh.pendingSong);
        TestRecordActivity rec = open(TestRecordActivity.class, sing);
        assertTrue(await(() -> "雨夜".equals(rec.titleText.getText().toString())));
        assertEquals("3", rec.accId);

        // random from the picker; back gives the screen with nothing chosen
        accs.findViewById(R.id.choose_acc_radom_tv).performClick();
        assertEquals("6", hh.pendingSong);
        next(accs, TestRecordActivity.class);
        accs.findViewById(R.id.choose_acc_back_tv).performClick();
        assertEquals("8", hh.pendingSong);
        rec.onNewIntent(new Intent(app, TestRecordActivity.class));
        rec.onResume();
        assertEquals(View.GONE, rec.playButton.getVisibility());

        // lyrics: the screen's lyric icon opens the lyric picker; a lyric's page; sing it
        rec.findViewById(R.id.record_lyric_choose_iv).performClick();
        Intent lrcPicker = next(rec, OptionalAccAllActivity.class);
        OptionalAccAllActivity lrcs = open(OptionalAccAllActivity.class, lrcPicker);
        assertTrue(await(() -> lrcs.lrcList != null && lrcs.lrcList.size() == 3));
        ListView lrcList = (ListView) lrcs.findViewById(R.id.choose_lrc_lv);
        lrcList.performItemClick(null, 1, 1);
        SongInfoTabActivity info = open(SongInfoTabActivity.class, next(lrcs, SongInfoTabActivity.class));
        assertTrue(await(() -> info.lrcText.getText().toString().startsWith("折一只纸飞机")));
        info.useText.performClick();
        assertEquals("4", hh.pendingSong);
        assertEquals("2", next(info, TestRecordActivity.class).getStringExtra("lrcId"));

        // my lyrics, once logged in
        RecordingFlowTest.login();
        lrcList.getAdapter().getView(3, null, lrcList).findViewById(R.id.choose_lrc_footer_my_lyric).performClick();
        Intent mine = next(lrcs, NewOptionalMusicThreeLevelActivity.class);
        assertEquals("4", mine.getStringExtra("type"));
        NewOptionalMusicThreeLevelActivity my = open(NewOptionalMusicThreeLevelActivity.class, mine);
        assertTrue(await(() -> my.adapter != null && my.adapter.getCount() == 1));
        ((ListView) my.findViewById(R.id.choose_acc_second_lv)).performItemClick(null, 1, 1);
        my.findViewById(R.id.choose_acc_second_use_tv).performClick();
        assertEquals("1", next(my, TestRecordActivity.class).getStringExtra("lrcId"));

        // the older pickers: random lyrics, a category's list with preview and "use"
        ChooseAccompanyActivity old = open(ChooseAccompanyActivity.class,
                new Intent(app, ChooseAccompanyActivity.class).putExtra("acc_lrc", "lrc"));
        old.findViewById(R.id.choose_acc_radom_tv).performClick();
        assertEquals("7", hh.pendingSong);
        ChooseAccompanySecondLevelActivity second = open(ChooseAccompanySecondLevelActivity.class,
                new Intent(app, ChooseAccompanySecondLevelActivity.class).putExtra("hid", "2").putExtra("type", "1"));
        assertTrue(await(() -> second.accompanimentList.size() == 2));
        ((ListView) second.findViewById(R.id.choose_acc_second_lv)).performItemClick(null, 0, 0);
        assertTrue(await(() -> second.mediaPlayer.isPlaying()));
        second.findViewById(R.id.choose_acc_second_use_tv).performClick();
        assertEquals("5", hh.pendingSong);
        assertEquals("2", next(second, TestRecordActivity.class).getStringExtra("accId"));
    }
}
