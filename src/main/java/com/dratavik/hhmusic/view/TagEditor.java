package com.dratavik.hhmusic.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dratavik.hhmusic.R;

import java.util.List;

/**
 * Dialog for typing one tag. "确定" adds the trimmed text to the tag list and tells the listener,
 * unless the text is empty or the list already holds MAX_TAGS tags.
 */
public class TagEditor extends Dialog implements View.OnClickListener {

    public static final int MAX_TAGS = 5;

    public interface OnTagAddedListener {
        void onTagAdded(String tag);
    }

    private final List<String> tags;
    private final OnTagAddedListener listener;
    private final EditText editText;

    public TagEditor(Context context, List<String> tags, OnTagAddedListener listener) {
        super(context);
        this.tags = tags;
        this.listener = listener;
        setContentView(R.layout.view_tag_editor);
        editText = (EditText) findViewById(R.id.view_tag_edit);
        findViewById(R.id.view_tag_ok).setOnClickListener(this);
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onClick(View v) {
        String tag = editText.getText().toString().trim();
        if (tag.length() == 0) {
            return;
        }
        if (tags.size() >= MAX_TAGS) {
            Toast.makeText(getContext(), getContext().getString(R.string.view_tag_limit, MAX_TAGS),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        tags.add(tag);
        editText.setText("");
        dismiss();
        listener.onTagAdded(tag);
    }
}
