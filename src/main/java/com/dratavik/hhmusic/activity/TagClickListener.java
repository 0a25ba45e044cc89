package com.dratavik.hhmusic.activity;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A tap on a tag of PostLyricsActivity removes that tag and rebuilds the tags.
 */
class TagClickListener implements View.OnClickListener {

    final PostLyricsActivity activity;
    final TextView tagView;
    final ArrayList<String> tags;

    TagClickListener(PostLyricsActivity activity, TextView tagView, ArrayList<String> tags) {
        this.activity = activity;
        this.tagView = tagView;
        this.tags = tags;
    }

    @Override
    public void onClick(View v) {
        tags.remove(tagView.getText().toString());
        activity.refreshTags(tags);
    }
}
