/*
 * Runs the hot tab's home screen: an auto-scrolling ad banner with three indicator dots, a
 * six-item rank grid, and the shared top bar and left drawer. init compares the app's version name
 * with the one last stored to decide whether to show the welcome screen, then lays out the views
 * and starts the update-check screen. initData empties the cache directories and asks
 * AccountRequester for the ad list and the rank types. onDataLoaded sends each reply by id to
 * setupBanner or setupRankAdapter. onResume and onPause start and stop the banner's auto-scroll.
 */
package com.dratavik.hhmusic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.BannerPagerAdapter;
import com.dratavik.hhmusic.adapter.RankGridAdapter;
import com.dratavik.hhmusic.bean.HotViewAdBean;
import com.dratavik.hhmusic.bean.HotViewRankBean;
import com.dratavik.hhmusic.fragment.LeftMenuFragment;
import com.dratavik.hhmusic.fragment.MenuListener;
import com.dratavik.hhmusic.request.AccountRequester;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.CacheUtils;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.view.AutoScrollViewPager;
import com.dratavik.hhmusic.view.SlideMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 热吧，热门
 */
@SuppressLint("NewApi")
public class HotActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MenuListener {
    private TextView tabHot, tabHuodong, tabFriends;// 热门，活动，好友的文本
    private GridView gridView;
    private SlideMenu slideMenu;// 左侧拉菜单控件
    LeftMenuFragment leftMenuFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    AutoScrollViewPager bannerPager;
    private List<ImageView> bannerViews;

    /**
     * Six grid icons in rank order, given to RankGridAdapter; onItemClick treats position 5, the
     * last one, as the singer rank.
     */
    private int[] menuIcons = new int[] { R.drawable.hot_song, R.drawable.new_songs,
            R.drawable.hot_word, R.drawable.new_word,
            R.drawable.teacher_recommend, R.drawable.hot_singer };

    List<HotViewAdBean> adList;
    private List<HotViewRankBean> rankList;
    private RankGridAdapter rankAdapter;

    /**
     * Banner dots, built once in init; onPageSelected only changes their backgrounds.
     */
    ImageView[] indicators;
    BannerPagerAdapter bannerAdapter;
    private AccountRequester dataLoader;

    /**
     * Preferences file "showWelcome", which stores the last seen version name under "sp_version";
     * init reads and writes it.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String versionName;
    private ViewGroup indicatorContainer;

    /**
     * 初始化页面上面板的按钮
     *
     **/
    private void initTopBar() {
        // Marks the hot tab as current and sends clicks on the drawer, user, sing and tab views to
        // onClick.
        LinearLayout ll_slidemenu = (LinearLayout) findViewById(R.id.ll_slidemenu); // 抽屉面板
        LinearLayout ll_user = (LinearLayout) findViewById(R.id.ll_user);
        LinearLayout ll_hot = (LinearLayout) findViewById(R.id.ll_topbar_hot); // 热吧
        LinearLayout ll_huodong = (LinearLayout) findViewById(R.id.ll_topbar_huodong);// 活动
        LinearLayout ll_friends = (LinearLayout) findViewById(R.id.ll_topbar_friends);// 好友
        tabHot = (TextView) findViewById(R.id.tv_Hot);// 热门tabHot
        tabHuodong = (TextView) findViewById(R.id.tv_Huodong);// 活动tabHuodong
        tabFriends = (TextView) findViewById(R.id.tv_Friends);// 好友tabFriends
        ImageView singButton = (ImageView) findViewById(R.id.iv_Sing);// 录歌按钮
        tabHot.setTextColor(Color.rgb(230, 1, 1));
        tabHot.setBackgroundResource(R.drawable.hot_bg);
        singButton.setOnClickListener(this);
        ll_slidemenu.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        ll_hot.setOnClickListener(this);
        ll_huodong.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        slideMenu = (SlideMenu) findViewById(R.id.slidemenu_hot); // 左侧菜单
    }

    /**
     * 设置排行网格的适配器
     *
     */
    private void setupRankAdapter() {
        // The first rank reply creates the adapter and binds it to the grid; later replies only
        // notify the existing adapter.
        if (rankAdapter == null) {
            rankAdapter = new RankGridAdapter(HotActivity.this, rankList, menuIcons);
            gridView.setAdapter(rankAdapter);
        } else {
            rankAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取版本名称
     * @return 版本名称
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        // Flags of 0 ask for the basic package info; a NameNotFoundException passes up to init,
        // which catches it.
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
        return packageInfo.versionName;
    }


    /**
     * 初始化数据
     */
    @Override
    public void init() {
        // 优先判定是否显示welcome
        prefs = getSharedPreferences("showWelcome", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        try {
            // 获取当前版本
            versionName = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored value that is empty (first launch) or differs from the current version name
        // sets showWelcome.
        String preVersionName = prefs.getString("sp_version", "");
        boolean showWelcome = false;
        if (preVersionName.length() == 0) {
            showWelcome = true;
        }
        if (!versionName.equals(preVersionName)) {
            showWelcome = true;
        }
        if (showWelcome) {
            // 版本号改写更新
            prefsEditor.putString("sp_version", versionName);
            prefsEditor.commit();
            openActivity(WelcomeActivity.class);
        }

        // The layout is set even when the welcome screen was started, so this activity is ready
        // beneath it.
        setContentView(R.layout.sliding_hot);
        initTopBar();
        gridView = (GridView) findViewById(R.id.grideview_hot);// 列表视图
        gridView.setOnItemClickListener(this);
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        leftMenuFragment = new LeftMenuFragment();
        fragmentTransaction.replace(R.id.left_menu_rl, leftMenuFragment);
        // The drawer fragment is committed here, which leaves initOther with nothing to do.
        fragmentTransaction.commit();

        indicatorContainer = (ViewGroup) findViewById(R.id.ll_point_group);// 指示点布局
        // Exactly three dots are made whatever the ad count; onPageSelected lights the one at
        // the position modulo the ad count, if there is one.
        indicators = new ImageView[3];
        for (int i = 0; i < indicators.length; i++) {// 循环给指示点数组赋值，默认第一个位置为选中状态
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));// 每个圆点的大小
            indicators[i] = imageView;
            if (i == 0) {
                indicators[i]
                        .setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicators[i]
                        .setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            // These wrap-content params with 5 px side margins are the ones addView applies to
            // each dot.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            indicatorContainer.addView(imageView, layoutParams);
        }

        // Looked up here because onResume and onPause call its auto-scroll methods.
        bannerPager = (AutoScrollViewPager) findViewById(R.id.viewpager);// 顶部广告

        // 检查更新
        startActivity(new Intent(this, MoreCheckUpdateActivity.class));
    }

    /**
     * 菜单项被点击时响应
     */
    @Override
    public void onMenuItemClick(int id) {
        // dataLoader is created in initData, so the exit item depends on initData having run.
        // Back-home and invite only close the drawer.
        switch (id) {
            case R.id.tv_slidemenu_feedback:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.tv_slidemenu_backhome:
                slideMenu.hideMenu();
                break;
            case R.id.tv_slidemenu_invite:
                slideMenu.hideMenu();
                break;
            case R.id.tv_slidemenu_exit:
                if (isLogin()) {
                    clearUserId();
                    dataLoader.logout("loginout");
                    showToast("退出成功");
                } else {
                    showToast("请先登录");
                    openActivity(LoginActivity.class);
                }
                slideMenu.hideMenu();
                break;
        }
    }

    /**
     * 错误处理
     *
     */
    @Override
    public void onError(String id, Object msg) {
        // The message is joined to an empty string, so a null message shows as the text "null".
        showToast("" + msg);
    }

    /**
     * 处理按钮点击事件
     *
     **/
    @Override
    public void onClick(View v) {
        // The hot tab is registered in initTopBar but has no case here, so tapping it on this
        // screen does nothing.
        switch (v.getId()) {
            case R.id.ll_slidemenu:
                // 滑动面板侧滑
                if (slideMenu.isShowMenu()) {
                    slideMenu.hideMenu();
                } else {
                    slideMenu.showMenu();
                }
                break;
            case R.id.ll_user:
                // 跳转到个人中心
                if (this.isLogin()) {
                    openActivity(MyPersonalCenterActivity.class);
                } else {
                    gotoLogin();
                }
                break;
            case R.id.iv_Sing:
                if (this.isLogin()) {
                    // 跳转到话题页面
                    openActivity(RecordQuestionActivity.class);
                } else {
                    gotoLogin();
                }
                break;
            case R.id.ll_topbar_huodong:
                openActivity(HuoDongActivity.class);
                break;
            case R.id.ll_topbar_friends:
                AppManager.getInstance().clear();
                openActivity(FriendsHaveActivity.class);
                break;
        }

    }

    /**
     * Item的点击事件 排行 → 热门歌曲、最新歌曲、热门歌词、最新歌词、老师推荐、热门歌手
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 此处position的int值为0到5
        if (position == 5) {
            // 跳转到热门歌手页面
            Intent intent = new Intent(HotActivity.this,
                    HotPopularSingerActivity.class);
            intent.putExtra("index", position);
            // Joining with "" makes the title a String; it reads "null" if the rank has no name.
            intent.putExtra("title", rankList.get(position).getName() + "");
            startActivity(intent);
        } else {
            // Positions 0 to 4 go to HotRankActivity, which shows lyrics for index 2 and 3 and
            // songs for any other index.
            Intent intent = new Intent(HotActivity.this,
                    HotRankActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("title", rankList.get(position).getName() + "");
            startActivity(intent);
        }

    }

    /**
     * 清理缓存目录并请求广告和排行数据
     *
     **/
    @Override
    public void initData() {
        // Five cache directories are emptied every time initData runs, before any request is sent.
        CacheUtils.clear(AppConfig.CACHE_DIR);
        CacheUtils.clear(AppConfig.TEMP_DIR);
        CacheUtils.clear(AppConfig.AUDIO_CACHE_DIR);
        CacheUtils.clear(AppConfig.IMAGE_CACHE_DIR);
        CacheUtils.clear(AppConfig.DOWNLOAD_CACHE_DIR);
        // Replies come back to onDataLoaded under the ids "adlist" and "ranklist" given below.
        dataLoader = new AccountRequester(this, this);
        dataLoader.loadAdList("adlist");
        dataLoader.loadRankTypes("ranklist");
    }

    @Override
    public void initOther() {

    }

    @Override
    public void initListener() {

    }

    /**
     * 出错时调用 停止响应
     */
    @Override
    public void onRequestFailed(String id, Object obj) {
        super.onRequestFailed(id, obj);
        // Hides the loading dialog after the base class has handled the failed request.
        dismissLoadingDialog();
    }

    /**
     * 数据加载完成
     *
     */
    @Override
    public void onDataLoaded(String id, Object data) {
        super.onDataLoaded(id, data);
        // Each reply replaces its stored list and then rebuilds or refreshes the matching view.
        if ("adlist".equals(id)) {
            // 保存广告数据
            adList = (List<HotViewAdBean>) data;
            setupBanner();
        } else if ("ranklist".equals(id)) {
            // 保存排行数据
            rankList = (List<HotViewRankBean>) data;
            setupRankAdapter();
        }
    }

    /**
     * 重写onPause和onResume方法，在执行这两个方法的時候，给开始自动循环和结束自动循环
     *
     **/
    @Override
    protected void onPause() {
        super.onPause();
        bannerPager.stopAutoScroll();// 结束自动循环
    }

    /**
     * 重写onPause和onResume方法，在执行这两个方法的時候，给开始自动循环和结束自动循环
     *
     **/
    @Override
    protected void onResume() {
        super.onResume();
        // Pages advance every 3000 ms while the screen is in front; onPause stops the cycle.
        bannerPager.setInterval(3000);
        bannerPager.startAutoScroll();// 开始自动循环
    }

    /**
     * 設置廣告輪播
     *
     **/
    public void setupBanner() {
        // A new view list is built on each call, one ImageView per ad, each with a click handler
        // that does nothing.
        bannerViews = new ArrayList<ImageView>();
        for (int i = 0; i < adList.size(); i++) {
            // 加载ImageView
            ImageView imageView = new ImageView(this);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // 加载图片
            ImageLoader.getInstance(this).displayImage(imageView,
                    adList.get(i).getImgUrl());
            bannerViews.add(imageView);// 添加到list中
        }
        // With no ads there is no page to show, and a page of none would divide by zero.
        if (bannerViews.isEmpty()) {
            return;
        }
        bannerAdapter = new BannerPagerAdapter(
                bannerViews);// 广告条的adpter
        bannerPager.setAdapter(bannerAdapter);// 设置到viewpager中
        // Example with 4 ads:
        // 1073741823 % 4 = 3, so paging starts at 1073741820, a multiple of 4 that maps to the
        // first ad.
        bannerPager.setCurrentItem((Integer.MAX_VALUE / 2)
                - ((Integer.MAX_VALUE / 2) % bannerViews.size()));// 无限滚动的技巧实现
        // This listener replaces any earlier one; the remainder by the ad count maps each pager
        // position back to an ad.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each pass marks the current dot focused and every other dot unfocused; an ad
                // past the last dot leaves every dot unfocused.
                for (int i = 0; i < indicators.length; i++) {
                    // Example with 2 ads: position 1073741821 % 2 = 1 lights the second dot, and
                    // the third dot is never lit.
                    if (position % bannerViews.size() == i) {
                        indicators[i]
                            .setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {// 循环改变颜色，需要注意的是%bannerViews.size()不然会角标越界
                        indicators[i]
                                .setBackgroundResource(R.drawable.page_indicator_unfocused);// 其他位置都是未选中的圆点
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
