package com.dratavik.hhmusic.util;

import com.dratavik.hhmusic.bean.FriendsHaveBean;

import java.util.Comparator;

/** Orders friends by their sort letter, A to Z, with "#" (names not starting with a letter) last. */
public class PinyinComparator implements Comparator<FriendsHaveBean> {

    @Override
    public int compare(FriendsHaveBean a, FriendsHaveBean b) {
        boolean aOther = "#".equals(a.getSortname());
        boolean bOther = "#".equals(b.getSortname());
        if (aOther != bOther) {
            return aOther ? 1 : -1;
        }
        return a.getSortname().compareTo(b.getSortname());
    }
}
