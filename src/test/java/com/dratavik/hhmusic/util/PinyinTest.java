/*
 * Checks PinyinUtils and PinyinComparator. Chinese characters become lowercase pinyin, Latin
 * letters are lowercased and digits are kept as they are. Beans sort by their sort letter, with
 * "#" placed after every letter.
 */
package com.dratavik.hhmusic.util;

import static org.junit.Assert.assertEquals;

import com.dratavik.hhmusic.bean.FriendsHaveBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinTest {

    @Test
    public void pinyinAndSortLetters() {
        PinyinUtils pinyin = PinyinUtils.getInstance();
        assertEquals("zhangsan", pinyin.getPinyin("张三"));
        assertEquals("tomli", pinyin.getPinyin("Tom李"));
        assertEquals("9li", pinyin.getPinyin("9李"));

        List<FriendsHaveBean> friends = new ArrayList<FriendsHaveBean>();
        // The two "#" entries, one first and one last in the input, must both end up after the
        // letters.
        for (String letter : new String[] {"Z", "#", "A", "L", "#"}) {
            FriendsHaveBean bean = new FriendsHaveBean();
            bean.setSortname(letter);
            friends.add(bean);
        }
        Collections.sort(friends, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (FriendsHaveBean bean : friends) {
            order.append(bean.getSortname());
        }
        assertEquals("ALZ##", order.toString());
    }
}
