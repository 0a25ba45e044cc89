package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.AccompanimentThree;
import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.utils.AppConfig;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 写歌词: the lyrics' name and text, and an accompaniment. Opened with nothing (new lyrics),
 * "isFromRecord" (from the record screen: publishing then opens recording), "lrcId" (a draft's id:
 * the draft opens with its text), or again by the accompaniment pickers, which come back to this
 * editor (singleTask) with "url" and "accId" (the accompaniment chosen) or "random" (one at
 * random) and close. "下一步" writes the text to AppConfig.tempDir + "temp.txt", where
 * PostLyricsActivity uploads it from, and opens PostLyricsActivity, which closes both screens.
 */
public class LyricsEditActivity extends BaseActivity implements View.OnClickListener {

    EditText nameEdit;
    EditText contentEdit;
    TextView accText;
    private RequestManager requester;
    String accId = "";
    private String accName = "";
    /** The draft being edited, null for new lyrics. */
    String draftId;
    private String draftTags;
    private String isFromRecord;

    @Override
    public void initView() {
        setContentView(R.layout.activity_lyrics_edit);
        nameEdit = (EditText) findViewById(R.id.lyrics_edit_name_et);
        contentEdit = (EditText) findViewById(R.id.lyrics_edit_content_et);
        accText = (TextView) findViewById(R.id.lyrics_edit_acc_tv);
    }

    @Override
    public void initData() {
        requester = new RequestManager(this, this);
        Intent intent = getIntent();
        isFromRecord = intent.getStringExtra("isFromRecord");
        draftId = intent.getStringExtra("lrcId");
        if (!TextUtils.isEmpty(draftId)) {
            requester.getLrcDraft(draftId, "lrcDraft");
        }
        takePick(intent);
    }

    /** Back from a picker (this screen is singleTask): what is being written stays, with the pick. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        takePick(intent);
    }

    /** The accompaniment chosen in a picker ("accId"), or one at random ("random"). */
    private void takePick(Intent intent) {
        if (intent.hasExtra("accId")) {
            accId = intent.getStringExtra("accId");
            accName = "";
        } else if (intent.hasExtra("random")) {
            requester.requestAccompaniments("", 1, "randomAcc");
        }
        showAccompaniment();
    }

    @Override
    public void initListener() {
        findViewById(R.id.lyrics_edit_back_iv).setOnClickListener(this);
        findViewById(R.id.lyrics_edit_next_tv).setOnClickListener(this);
        accText.setOnClickListener(this);
    }

    private void showAccompaniment() {
        if (TextUtils.isEmpty(accId)) {
            accText.setText(R.string.lyrics_edit_choose_acc);
        } else {
            accText.setText(getString(R.string.lyrics_edit_acc,
                    TextUtils.isEmpty(accName) ? getString(R.string.lyrics_edit_acc_chosen) : accName));
        }
    }

    @Override
    public void onResult(String tag, Object data) {
        if ("lrcDraft".equals(tag)) {
            DraftsListBean.DataEntity.ListEntity draft = (DraftsListBean.DataEntity.ListEntity) data;
            nameEdit.setText(draft.getTitle());
            contentEdit.setText(draft.getContent());
            accId = draft.getAccId();
            draftTags = draft.getTags();
            showAccompaniment();
        } else if ("randomAcc".equals(tag)) {
            AccompanimentThree acc = (AccompanimentThree) data;
            accId = acc.getId();
            accName = acc.getName();
            showAccompaniment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyrics_edit_back_iv:
                finish();
                break;
            case R.id.lyrics_edit_acc_tv:
                AppConfig.isFromLyricsEdit = true;
                Intent picker = new Intent(this, OptionalAccAllActivity.class);
                picker.putExtra("acc_lrc", "acc");
                startActivity(picker);
                break;
            case R.id.lyrics_edit_next_tv:
                post();
                break;
            default:
                break;
        }
    }

    /** Writes the text where PostLyricsActivity uploads it from and opens that screen. */
    private void post() {
        String name = nameEdit.getText().toString().trim();
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.lyrics_edit_no_name));
            return;
        }
        if (TextUtils.isEmpty(content.trim())) {
            showToast(getString(R.string.lyrics_edit_no_content));
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(AppConfig.tempDir + "temp.txt");
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            showToast(getString(R.string.lyrics_edit_write_failed));
            return;
        }
        Intent intent = new Intent(this, PostLyricsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        intent.putExtra("accId", accId);
        intent.putExtra("lrcDraftId", draftId);
        intent.putExtra("draftsTags", draftTags);
        intent.putExtra("isFromRecord", isFromRecord);
        // new lyrics may be published publicly or not: PostLyricsActivity shows its switch
        intent.putExtra("status", "0");
        startActivity(intent);
    }
}
