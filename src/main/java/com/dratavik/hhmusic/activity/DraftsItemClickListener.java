/*
 * Opens the tapped draft in LyricsEditActivity and passes its hid as lrcId.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.utils.AppConfig;

/**
 * A tap on a draft of LrcDraftsActivity opens it in the lyric editor.
 */
class DraftsItemClickListener implements AdapterView.OnItemClickListener {

    final LrcDraftsActivity activity;

    DraftsItemClickListener(LrcDraftsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the AdapterView, so the position is mapped by the adapter itself.
        DraftsListBean.DataEntity.ListEntity draft = (DraftsListBean.DataEntity.ListEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent(activity, LyricsEditActivity.class);
        intent.putExtra("lrcId", draft.getHid());
        activity.startActivity(intent);
        // Sets the static flag AppConfig.isFromDraft after starting the editor. Because the field
        // is static, it stays set until other code clears it.
        AppConfig.isFromDraft = true;
    }
}
