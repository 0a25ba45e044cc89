/*
 * Drives the lyric-writing screens under Robolectric and checks both what each screen starts and
 * what the server ends up holding. The editor test follows a name and text through the
 * accompaniment picker and back, then into PostLyricsActivity, and afterwards reopens a stored
 * draft. The other tests start PostLyricsActivity directly through post(), which recreates the
 * editor's hand-off, and check publishing, where the user lands afterwards, and saving a draft.
 * Each test calls login from LyricsTestBase before any step that reads or writes the user's drafts
 * or lyrics.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.bean.LyricDetailBean;
import com.dratavik.hhmusic.bean.RecordLrcBean;
import com.dratavik.hhmusic.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Writing lyrics: the editor, publishing, saving a draft. */
public class WritingLyricsTest extends LyricsTestBase {
    /**
     * Casts the view with the given id to EditText, so an id naming any other kind of view throws
     * ClassCastException.
     */
    private static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void editorKeepsTheLyricsThroughThePickerAndOpensADraft() throws Exception {
        LyricsEditActivity edit = Robolectric.setupActivity(LyricsEditActivity.class);
        // With both fields still empty, Next only shows the toast and starts no screen, which
        // assertNull(next(edit)) checks.
        edit.findViewById(R.id.lyrics_edit_next_tv).performClick();
        assertEquals("请输入歌词名", ShadowToast.getTextOfLatestToast());
        assertNull(next(edit));
        text(edit, R.id.lyrics_edit_name_et, "风");
        text(edit, R.id.lyrics_edit_content_et, "风吹过\n山岗");
        edit.findViewById(R.id.lyrics_edit_acc_tv).performClick();
        Intent picker = next(edit);
        assertEquals(OptionalAccAllActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("acc", picker.getStringExtra("acc_lrc"));
        assertTrue(AppConfig.isFromLyricsEdit);

        // the picker's "random" comes back to this editor (singleTask) with a random accompaniment of the server, and closes
        OptionalAccAllActivity accs = Robolectric.buildActivity(OptionalAccAllActivity.class, picker).setup().get();
        accs.findViewById(R.id.choose_acc_radom_tv).performClick();
        assertTrue(accs.isFinishing());
        LyricsEditActivity back = edit;
        // Handing the picker's intent to the same instance is what proves the typed name survives
        // the round trip.
        back.onNewIntent(next(accs));
        assertEquals("风", back.nameEdit.getText().toString());
        // accId is filled some time after onNewIntent, so the test waits for it instead of reading
        // it at once.
        assertTrue(await(() -> !back.accId.isEmpty()));
        assertTrue(back.accText.getText().toString().startsWith("伴奏："));
        back.findViewById(R.id.lyrics_edit_next_tv).performClick();
        // A new lyric goes on with status "0" and no lrcDraftId. The text itself does not travel
        // as an extra but through temp.txt in AppConfig.tempDir, which is read back below as
        // UTF-8.
        Intent post = next(back);
        assertEquals(PostLyricsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("风", post.getStringExtra("name"));
        assertEquals(back.accId, post.getStringExtra("accId"));
        assertEquals("0", post.getStringExtra("status"));
        assertNull(post.getStringExtra("lrcDraftId"));
        assertEquals("风吹过\n山岗", new String(Files.readAllBytes(new File(AppConfig.tempDir + "temp.txt").toPath()), "UTF-8"));

        login();
        // An lrcId extra makes the editor load that draft for the logged-in user. Draft "14" must
        // hold the name and text asserted below, and Next then forwards the draft id and its tags.
        Intent draft = new Intent(edit, LyricsEditActivity.class).putExtra("lrcId", "14");
        LyricsEditActivity opened = Robolectric.buildActivity(LyricsEditActivity.class, draft).setup().get();
        assertTrue(await(() -> "草稿4".equals(opened.nameEdit.getText().toString())));
        assertEquals("第4份草稿\n还没写完", opened.contentEdit.getText().toString());
        opened.findViewById(R.id.lyrics_edit_next_tv).performClick();
        post = next(opened);
        assertEquals("14", post.getStringExtra("lrcDraftId"));
        assertEquals("抒情", post.getStringExtra("draftsTags"));
    }

    /**
     * Builds PostLyricsActivity as the editor would leave it: temp.txt already holds the text, and
     * the extras carry the name, accompaniment "2", status "0" and one tag. A non-null draftId
     * marks the post as that stored draft. As the tests below show, a non-null fromRecord sends
     * the user to the record screen after publishing, and null sends them to their lyrics list.
     */
    private PostLyricsActivity post(String draftId, String fromRecord) throws Exception {
        Files.write(new File(AppConfig.tempDir + "temp.txt").toPath(), "一句歌词".getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostLyricsActivity.class)
                .putExtra("name", "新歌词").putExtra("content", "一句歌词").putExtra("accId", "2")
                .putExtra("lrcDraftId", draftId).putExtra("isFromRecord", fromRecord).putExtra("status", "0")
                .putExtra("draftsTags", "抒情");
        return Robolectric.buildActivity(PostLyricsActivity.class, intent).setup().get();
    }

    @Test
    public void publishUploadsTheTextSendsTheLyricsAndDeletesTheDraft() throws Exception {
        login();
        PostLyricsActivity post = post("13", "isFromRecord");
        TextView count = post.findViewById(R.id.postlrc_howmany_tags_tv);
        // The one tag from draftsTags is shown against the counter's limit of five.
        assertEquals("(1/5)", count.getText().toString());
        assertEquals(View.VISIBLE, post.findViewById(R.id.add_tags_open_slide_button).getVisibility());
        // "+" opens the tag editor; a tag typed there joins the cloud; a tap on a tag removes it
        post.tagContainer.getChildAt(1).performClick();
        post.editText.setText("民谣");
        ShadowDialog.getLatestDialog().findViewById(R.id.view_tag_ok).performClick();
        assertEquals("(2/5)", count.getText().toString());
        assertEquals("民谣", ((TextView) post.tagContainer.getChildAt(1)).getText().toString());
        post.tagContainer.getChildAt(0).performClick();
        assertEquals("(1/5)", count.getText().toString());

        // Publishing draft "13" with isFromRecord set finishes the screen and opens the record
        // screen with the new lyric's id. The server then holds the uploaded text as lyrics_1.txt,
        // and the draft total becomes "22" once the draft is deleted.
        post.findViewById(R.id.postlrc_post_rl).performClick();
        assertTrue(await(post::isFinishing));
        Intent record = next(post);
        assertEquals(TestRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("203", record.getStringExtra("mySelfLrcId"));
        assertEquals("一句歌词", served("lyrics_1.txt"));
        assertTrue(await(() -> {
            // drafts() declares the checked InterruptedException, which the lambda handed to await
            // cannot throw. It is caught here and treated as not yet true.
            try {
                return drafts().getData().getTotal().equals("22");
            } catch (InterruptedException e) {
                return false;
            }
        }));

        // private, not from recording: my lyrics open on the private tab
        PostLyricsActivity other = post(null, null);
        View slide = other.findViewById(R.id.add_tags_open_slide_button);
        // The slide switch is worked by a touch-down and a touch-up at the same point and time,
        // which is a tap delivered straight to onTouchEvent. After it the lyric goes out as not
        // open, which the "unopen" extra reflects.
        long t = SystemClock.uptimeMillis();
        slide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        other.findViewById(R.id.postlrc_post_rl).performClick();
        assertTrue(await(other::isFinishing));
        Intent mine = next(other);
        assertEquals(MyCenterSongLyricCollectActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(2, mine.getIntExtra("type", 0));
        assertEquals("unopen", mine.getStringExtra("openORunopen"));
        Activity centre = Robolectric.buildActivity(MyCenterSongLyricCollectActivity.class, mine).setup().get();
        // The centre screen marks the private tab by painting its label opaque white.
        assertEquals(0xffffffff, ((TextView) centre.findViewById(R.id.mycenter_lrc_middle_unopen)).getCurrentTextColor());
        assertEquals("22", drafts().getData().getTotal());
    }

    @Test
    public void aPublishedLyricOpensWithItsTextAndOnTheRecordScreen() throws Exception {
        login();
        PostLyricsActivity post = post(null, "isFromRecord");
        post.findViewById(R.id.postlrc_post_rl).performClick();
        assertTrue(await(post::isFinishing));
        // The id handed to the record screen is the server's id for the new lyric. Both the detail
        // call and the record-screen lyric call must return the text that was in temp.txt.
        String hid = next(post).getStringExtra("mySelfLrcId");
        assertEquals("一句歌词", ((LyricDetailBean) call(r -> r.getLyricDetail(hid, "d"))).getContent());
        assertEquals("一句歌词", ((RecordLrcBean) call(r -> r.getLrc(hid, "", "d"))).getLrcContent());
    }

    @Test
    public void saveAsDraftOpensTheDraftsList() throws Exception {
        login();
        PostLyricsActivity post = post(null, null);
        // Save as draft finishes the screen and opens the drafts list. The newest draft is
        // expected first in the list, so its hid identifies the one just saved.
        post.findViewById(R.id.postlrc_drafts_rl).performClick();
        assertTrue(await(post::isFinishing));
        assertEquals(LrcDraftsActivity.class.getName(), next(post).getComponent().getClassName());
        String hid = drafts().getData().getList().get(0).getHid();
        DraftsListBean.DataEntity.ListEntity saved = (DraftsListBean.DataEntity.ListEntity) call(r -> r.getLrcDraft(hid, "d"));
        assertEquals("新歌词", saved.getTitle());
        assertEquals("一句歌词", saved.getContent());
        assertEquals("抒情", saved.getTags());
    }
}
