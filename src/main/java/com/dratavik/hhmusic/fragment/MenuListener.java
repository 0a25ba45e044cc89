package com.dratavik.hhmusic.fragment;

/**
 * 侧滑菜单的宿主页面：LeftMenuFragment 把每次点击的菜单项 id 交给它
 */
public interface MenuListener {
	void onMenuItemClick(int id);
}
