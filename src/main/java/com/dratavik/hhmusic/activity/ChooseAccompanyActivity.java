/*
 * Shows either a grouped accompaniment list or a flat lyric list, chosen by the "acc_lrc" intent
 * extra. initView reads the extra and binds the views, and initData relies on both, so it must run
 * after initView. initData then reveals the matching list and sends a request. The request's
 * result key comes back through onResult, which sets the title and builds the adapter. The random
 * button stores a mode on the application object and moves on to TestRecordActivity.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.adapter.AccompanyExpandableAdapter;
import com.dratavik.hhmusic.adapter.ChooseLrcAdapter;
import com.dratavik.hhmusic.request.RequestHelper;
import com.dratavik.hhmusic.bean.ChooseLrcBean;
import com.dratavik.hhmusic.utils.StatusBarUtils;

import java.util.List;

public class ChooseAccompanyActivity extends BaseActivity implements OnClickListener {

    private TextView backTv, titleTv, randomTv;
    private ExpandableListView accListView;
    private ListView lrcListView;
    private RequestHelper presenter;
    private String accType;
    List<ChooseLrcBean> lrcList;

    @Override
    public void initView() {
        // Expected to be "acc" or "lrc". A null, empty or other value leaves both lists at their
        // layout visibility and sends no request.
        accType = this.getIntent().getStringExtra("acc_lrc");
        StatusBarUtils.setContentLayout(this, R.layout.activity_choose_accompany,
                R.id.optional_music_three_level_status_bar_height_tv);
        backTv = (TextView) findViewById(R.id.choose_acc_back_tv);
        titleTv = (TextView) findViewById(R.id.choose_acc_title_tv);
        randomTv = (TextView) findViewById(R.id.choose_acc_radom_tv);
        accListView = (ExpandableListView) findViewById(R.id.choose_acc_exlv);
        lrcListView = (ListView) findViewById(R.id.choose_lrc_lv);
    }

    @Override
    public void initData() {
        // The activity is passed as the result receiver. The second argument of requestAllList
        // becomes the key that onResult matches on.
        presenter = new RequestHelper(this, this);
        if (!TextUtils.isEmpty(accType)) {
            if ("acc".equals(accType)) {
                lrcListView.setVisibility(View.GONE);
                accListView.setVisibility(View.VISIBLE);
                // The "allAcc" key here must match the one checked in onResult, or the list is
                // never filled.
                presenter.requestAllList("beat", "allAcc");
            } else if ("lrc".equals(accType)) {
                accListView.setVisibility(View.GONE);
                lrcListView.setVisibility(View.VISIBLE);
                presenter.requestAllList("lrc", "allLrc");
            }
        }
    }

    @Override
    public void onResult(String key, Object data) {
        // The base handling runs before this screen's own keys are checked.
        super.onResult(key, data);
        if ("allAcc".equals(key)) {
            titleTv.setText("选择伴奏");
            // The raw list is passed straight to the expandable adapter, so its element type is
            // whatever the "beat" request produced.
            List list = (List) data;
            AccompanyExpandableAdapter accompanyAdapter = new AccompanyExpandableAdapter(this, list);
            accListView.setAdapter(accompanyAdapter);
        } else if ("allLrc".equals(key)) {
            titleTv.setText("选择歌词");
            // Unchecked cast kept in a field, so the lyric entries outlive this callback.
            lrcList = (List<ChooseLrcBean>) data;
            ChooseLrcAdapter lrcAdapter = new ChooseLrcAdapter(this,lrcList);
            lrcListView.setAdapter(lrcAdapter);
        }
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        backTv.setOnClickListener(this);
        randomTv.setOnClickListener(this);
        // Only the lyric list gets an item listener here; the accompaniment list gets none in this
        // class.
        lrcListView.setOnItemClickListener(new LrcItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_acc_back_tv:
                finish();
                break;
            case R.id.choose_acc_radom_tv:
                // This cast throws ClassCastException unless the manifest's application class is
                // HHApplication.
                HHApplication application = (HHApplication) getApplication();
                if (!TextUtils.isEmpty(accType)) {
                    if ("acc".equals(accType)) {
                        // Mode "6" means accompaniment and "7" means lyrics. Any other accType
                        // keeps the previous pendingSong, but recording still starts.
                        application.pendingSong = "6";
                    } else if ("lrc".equals(accType)) {
                        application.pendingSong = "7";
                    }
                }
                // Finishing right after starting the recorder removes this screen from the back
                // stack.
                startActivity(new Intent(this, TestRecordActivity.class));
                finish();
                break;
        }
    }
}
