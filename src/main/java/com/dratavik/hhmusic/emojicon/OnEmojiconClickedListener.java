package com.dratavik.hhmusic.emojicon;

/** Implemented by the activity that holds an EmojiconGridFragment: told of the emoji tapped. */
public interface OnEmojiconClickedListener {
    void onEmojiconClicked(Emojicon emojicon);
}
