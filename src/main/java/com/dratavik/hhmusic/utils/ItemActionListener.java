package com.dratavik.hhmusic.utils;

import android.view.View;

/**
 * Actions on a list row, reported by the list adapters. Versions of the screens name the action
 * by a String (onItemAction ... String) or by an int, under two names (onItemAction ... int =
 * onItemSwipe); a screen overrides the one its adapter reports.
 */
public interface ItemActionListener {

    /** action: what was touched in the row, e.g. "cover", "play" */
    default void onItemAction(View view, int position, int number, String action) {
    }

    /** viewId: the row's action, e.g. 1 publish, 2 delete */
    default void onItemAction(View item, int itemIndex, int position, int viewId) {
        onItemSwipe(item, itemIndex, position, viewId);
    }

    default void onItemSwipe(View v, int direction, int position, int actionState) {
    }
}
