package com.dratavik.hhmusic.view;

/** The older name of SideBar's letter listener: its onSectionSelected gets the touched letter. */
public interface OnSectionSelectedListener extends SideBar.OnTouchingLetterChangedListener {

    void onSectionSelected(String sectionSelected);

    @Override
    default void onTouchingLetterChanged(String s) {
        onSectionSelected(s);
    }
}
