package com.dratavik.hhmusic.utils;

/** Another version's name for ItemActionListener. */
public interface OnItemActionListener extends ItemActionListener {
}
