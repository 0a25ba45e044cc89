/*
 * Publishes lyrics or saves them as a draft. The lyric id, name, content, draft id, tags and an
 * origin flag come from the intent. The tags are shown as chips in a tag cloud, followed by an add
 * button and a count. Posting first uploads a temp text file through FileUploadTask, and the
 * upload callback then sends addLyrics with the returned URL and the tags joined by full-width
 * commas. Saving a draft skips the upload and calls saveLrcDraft directly. Server replies are told
 * apart by the tags "addlrc" and "saveDrafts", and canPost blocks a second post until a failure
 * resets it.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.bean.LrcEditBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.FileUploadTask;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.utils.UploadCallback;
import com.dratavik.hhmusic.view.SlideButton;
import com.dratavik.hhmusic.view.TagCloudLayout;
import com.dratavik.hhmusic.view.TagEditor;

import java.util.ArrayList;

/**
 * 发表歌词
 */
public class PostLyricsActivity extends BaseActivity implements View.OnClickListener, UploadCallback {
    TagCloudLayout tagContainer;

    TextView tagCountText;
    private RequestManager netRequest;
    private String lrcId;
    String name;
    /**
     * 是否发布状态,true可以发布,反之不可发布
     */
    private boolean canPost = true;
    /**
     * Null if the extra is missing. The draft path turns null into "", and a non-empty value is
     * deleted after a successful post.
     */
    String draftId = "";
    String content;

    private String accId = "";
    /**
     * The tags as joined by joinTags; it stays "" until there is at least one tag.
     */
    private String tagsString = "";
    private String tags;
    /**
     * Visibility value sent with the post. A value of "1" also decides which extras and which
     * screen follow a success.
     */
    String openFlag = "1";
    private TextView addTagsOpenText;
    private SlideButton addTagsSwitch;
    private String status;
    private String draftsTags;
    EditText editText;
    private String isFromRecord;
    TagEditor tagEditor;

    @Override
    public void initView() {

        lrcId = getIntent().getStringExtra("lrcId");
        name = getIntent().getStringExtra("name");
        accId = getIntent().getStringExtra("accId");
        draftId = getIntent().getStringExtra("lrcDraftId");
        isFromRecord = getIntent().getStringExtra("isFromRecord");
        content = getIntent().getStringExtra("content");
        tags = getIntent().getStringExtra("tags");
        status = getIntent().getStringExtra("status");
        draftsTags = getIntent().getStringExtra("draftsTags");
        Log.e("tag", "lrcId=" + lrcId + ",name=" + name + ",accId=" + accId + ",lrcDraftId=" + draftId + ",isFromRecord=" + isFromRecord + ",content=" + content);
        StatusBarUtils.setContentView(this, R.layout.activity_post_lyrics, R.id.postlrc_status_bar_height_tv);
        tagCountText = (TextView) findViewById(R.id.postlrc_howmany_tags_tv);
        tagContainer = (TagCloudLayout) findViewById(R.id.post_lyrics_container);
        addTagsOpenText = (TextView) findViewById(R.id.add_tags_open_tv);
        addTagsSwitch = (SlideButton) findViewById(R.id.add_tags_open_slide_button);

        // A status of "1" keeps openFlag at "1". Any other non-empty value shows the switch and
        // its label.
        if (!TextUtils.isEmpty(status)) {
            if ("1".equals(status)) {
                openFlag = "1";
            } else {
                addTagsOpenText.setVisibility(View.VISIBLE);
                addTagsSwitch.setVisibility(View.VISIBLE);
            }
        }
        addTagsSwitch.setImageResID(R.drawable.add_tags_open_btn, R.drawable.slide_button_background);
        addTagsSwitch.setOnButtonStateChangeListener(new StateChangeListener(this));
        addTagsSwitch.setCurrentState(true);

        // Tags from both extras are split on the full-width comma and appended in order, so a tag
        // present in both appears twice.
        if (!TextUtils.isEmpty(tags)) {
            String[] split = tags.split("，");
            for (int i = 0; i < split.length; i++) {
                tagList.add(split[i]);
            }
        }

        if (!TextUtils.isEmpty(draftsTags)) {
            String[] split = draftsTags.split("，");
            for (int i = 0; i < split.length; i++) {
                tagList.add(split[i]);
            }
        }
        refreshTags(tagList);
    }

    private ArrayList<View> tagViews = new ArrayList<View>();

    /**
     * Rebuilds the whole cloud from list: one clickable chip per tag, then the add button last,
     * then the "(n/5)" count. For example, two tags give "(2/5)". Both kinds of listener receive
     * the same list object that is passed in here.
     */
    void refreshTags(final ArrayList<String> list) {
        tagContainer.removeAllViews();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TextView textView = new TextView(PostLyricsActivity.this);
                textView.setText(list.get(i));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(14f);
                textView.setBackgroundResource(R.drawable.post_lyrics_tags);
                tagContainer.addView(textView);
                textView.setOnClickListener(new TagClickListener(this, textView, list));
            }
        }

        //加号View
        ImageView addView = new ImageView(PostLyricsActivity.this);
        addView.setBackgroundResource(R.drawable.post_lyrics_add_view);
        addView.setOnClickListener(new AddTagListener(this, list));
        tagContainer.addView(addView);
        tagCountText.setText("(" + String.valueOf(list.size()) + "/5)");
    }

    /**
     * Initialized at its declaration, so it is non-null by the time initView fills it.
     */
    private ArrayList<String> tagList = new ArrayList<String>();

    /**
     * Does nothing while editText is null.
     */
    final void hideKeyboard() {
        if (editText != null) {
            InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void initData() {
        netRequest = new RequestManager(this, this);
    }

    @Override
    public void initParams() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.postlrc_topbackbar_back_iv).setOnClickListener(this);
        findViewById(R.id.postlrc_post_rl).setOnClickListener(this);
        findViewById(R.id.postlrc_drafts_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.postlrc_topbackbar_back_iv:
                finish();
                AppManager.getInstance().removeCurrentActivity();
                break;
            case R.id.postlrc_post_rl:
                // canPost is cleared before the upload starts, so repeated taps send a single
                // post. onUploadError and onFailure set it back.
                if (canPost) {
                    canPost = false;
                    showLoading();
                    startUpload();
                }
                break;
            case R.id.postlrc_drafts_rl:
                showLoading();
                joinTags();
                // saveLrcDraft gets "" rather than null when no draft id was passed in.
                draftId = (draftId == null) ? "" : draftId;
                netRequest.saveLrcDraft(draftId, name, content, accId, tagsString, "saveDrafts");
                break;
            default:
                break;
        }
    }

    FileUploadTask lyricsWriter;

    public void startUpload() {
        // Uploads the file at AppConfig.tempDir + "temp.txt" under the "lyrics" type, with this
        // activity as the callback. The addLyrics request waits for onUploadSuccess.
        lyricsWriter = new FileUploadTask(AppConfig.tempDir + "temp.txt", "lyrics", this);
        lyricsWriter.start();
    }

    @Override
    public void onUploadStart() {

    }

    @Override
    public void onProgress(long sent, long total) {

    }

    @Override
    public void onUploadSuccess(String url) {
        uploadedUrl = url;
        // A missing lyric id is sent as "0".
        lrcId = TextUtils.isEmpty(lrcId) ? "0" : lrcId;
        joinTags();
        netRequest.addLyrics(lrcId, name, uploadedUrl, tagsString, openFlag, accId, "addlrc");
    }

    /**
     * Appends each tag followed by a full-width comma, then drops the final comma, so ["a","b"]
     * becomes "a，b". With no tags, tagsString keeps its previous value.
     */
    private void joinTags() {
        StringBuffer tagBuffer = new StringBuffer();
        if (tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                tagBuffer.append(tagList.get(i));
                tagBuffer.append("，");
            }
            tagBuffer.deleteCharAt(tagBuffer.length() - 1);
            tagsString = tagBuffer.toString();
            Log.e("tag", "tags===" + tagsString);
        }
    }

    String uploadedUrl;

    @Override
    public void onUploadError(String msg) {
        canPost = true;
        dismissLoading();
    }

    @Override
    public void onUploadCancel() {

    }

    @Override
    public void onSuccess(String tag, Object resultObj) {
        super.onSuccess(tag, resultObj);
        // After a post, the next screen depends on isFromRecord. If it equals "isFromRecord", the
        // recording screen opens, carrying the new id only when openFlag is "1". Any other
        // non-empty value opens no screen. An empty value opens the collection screen on type 2
        // with "open" or "unopen".
        if ("addlrc".equals(tag)) {
            dismissLoading();
            showTip("发布成功");
            LrcEditBean bean = (LrcEditBean) resultObj;
            if (!TextUtils.isEmpty(isFromRecord)) {
                if ("isFromRecord".equals(isFromRecord)) {
                    Intent intent = new Intent(this, TestRecordActivity.class);
                    if ("1".equals(openFlag)) {
                        intent.putExtra("mySelfLrcId", bean.getHid());
                    }
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, MyCenterSongLyricCollectActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("openORunopen", "1".equals(openFlag) ? "open" : "unopen");
                startActivity(intent);
            }
            // The source draft is deleted after publishing; the "delDraft" reply has no branch of
            // its own here.
            if (!TextUtils.isEmpty(draftId)) {
                netRequest.deleteLrcDraft(draftId, "delDraft");
            }
            toast("上传成功");
            finish();
            AppManager.getInstance().finishActivities("PostLyricsActivity", "LyricsEditActivity");
        }
        if ("saveDrafts".equals(tag)) {
            dismissLoading();
            toast("保存成功");
            // The isFromDraft flag is used once and cleared. If it was set, the drafts list is
            // not opened a second time.
            if (AppConfig.isFromDraft) {
                AppConfig.isFromDraft = false;
            } else {
                startActivity(new Intent(this, LrcDraftsActivity.class));
            }
            finish();
            AppManager.getInstance().finishActivities("PostLyricsActivity", "LyricsEditActivity");
        }
    }

    @Override
    public void onFailure(String tag, Object msg) {
        super.onFailure(tag, msg);
        // Any request failure re-enables posting and closes the loading view.
        canPost = true;
        dismissLoading();
    }

}
