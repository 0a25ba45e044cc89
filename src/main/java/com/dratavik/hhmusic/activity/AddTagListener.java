package com.dratavik.hhmusic.activity;

import android.view.View;

import com.dratavik.hhmusic.view.TagEditor;

import java.util.ArrayList;

/**
 * The "+" of PostLyricsActivity: opens the tag editor (at most five tags); a tag typed there is added
 * and the tags are rebuilt.
 */
class AddTagListener implements View.OnClickListener, TagEditor.OnTagAddedListener {

    final PostLyricsActivity activity;
    final ArrayList<String> tags;

    AddTagListener(PostLyricsActivity activity, ArrayList<String> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public void onClick(View v) {
        activity.tagEditor = new TagEditor(activity, tags, this);
        activity.editText = activity.tagEditor.getEditText();
        activity.tagEditor.show();
    }

    @Override
    public void onTagAdded(String tag) {
        activity.hideKeyboard();
        activity.refreshTags(tags);
    }
}
