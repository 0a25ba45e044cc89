/*
 * Scrolls the friends page to the letter picked on the side index. The adapter maps the letter to
 * its first row, and the scroll offset is that row times itemHeight.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.view.OnSectionSelectedListener;

class FriendsHaveSideBarListener implements OnSectionSelectedListener {
	final FriendsHaveActivity activity;
	/**
	 * 右部索引栏滚动事件
	 * @param friendsHave 已有好友页
	 */
	FriendsHaveSideBarListener(FriendsHaveActivity friendsHave){
	    this.activity = friendsHave;
	}
	@Override
	public void onSectionSelected(String sectionSelected) {
		// 获取点击的字母位置
		int position = activity.adapter.getPositionForSection(sectionSelected.charAt(0));
		// -1 means no row has that letter, so nothing scrolls. For example, row 3 with itemHeight
		// 100 scrolls to 300 + 70 = 370.
		if (position != -1) {
			// 索引条目
			int scrollY = position * activity.itemHeight;
			// 非首个位置时额外偏移70
			scrollY = position > 0 ? scrollY + 70 : scrollY;
			// 滑动至此位置
			activity.scrollView.smoothScrollTo(0, scrollY);
		}
	}
}
