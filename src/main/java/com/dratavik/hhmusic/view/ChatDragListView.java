package com.dratavik.hhmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The chat page's message list (a plain ListView: the page uses only list members). */
public class ChatDragListView extends ListView {

    public ChatDragListView(Context context) {
        super(context);
    }

    public ChatDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
