/*
 * Hosts a view pager of MyCenterSongLryicCollectFragment pages for songs (type 1), lyrics (type 2)
 * or collections (type 3). Songs and collections get two tab buttons; lyrics get a separate set of
 * three buttons. initViews builds the fragment array for the type, sets the pager adapter, then
 * picks the starting tab from the "openORunopen" extra. Every select method moves the pager,
 * recolours and re-backgrounds its buttons, and sets each fragment's user-visible hint, so only
 * the selected page is marked visible. For lyrics, tab clicks also send list requests, and their
 * replies only show or hide the empty-state image.
 */
package com.dratavik.hhmusic.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.net.RequestManager;
import com.dratavik.hhmusic.adapter.MyCenterViewPagerAdapter;
import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.bean.MyCenterLyricBean;
import com.dratavik.hhmusic.fragment.MyCenterSongLryicCollectFragment;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.PrefUtils;
import com.dratavik.hhmusic.utils.location.LocationHelper;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.view.NoFlashViewPager;

import java.util.List;

/**
 * 歌曲、歌词、收藏 页面
 *
 */
public class MyCenterSongLyricCollectActivity extends BaseActivity implements View.OnClickListener {
    public MyCenterSongLryicCollectFragment openFragment;  //公开
    public MyCenterSongLryicCollectFragment unopenFragment; //未公开
    public MyCenterSongLryicCollectFragment draftsFragment; //草稿
    /**
     * Array order gives the pager indices 0, 1 and 2 that the select methods pass to
     * setCurrentItem.
     */
    private Fragment[] fragments;

    private RadioButton openButton;
    private RadioButton unopenButton;
    private RadioGroup tabGroup;
    private RadioButton lrcMiddleButton;
    private RadioButton lrcLeftButton;
    private RadioButton lrcRightButton;
    /**
     * Created only when type is 2, inside initViews. The lyric tab clicks in onClick use it.
     */
    private RequestManager dataRequester;
    public TextView titleText;
    private ImageView emptyImage;
    private ImageView addSongButton;
    private ImageView backButton;

    /**
     * 类型 1 为歌曲 2 为歌词 3 为收藏
     */
    public int type = 0;

    private NoFlashViewPager viewPager;
    private MyCenterViewPagerAdapter pagerAdapter;

    /**
     * 打开方式 open  为 公开  其余为 未公开
     */
    String openMode = "";


    @Override
    public void initViews() {
        // type is read before any views are set up because the tab layout and fragment count
        // depend on it.
        type = getIntent().getIntExtra("type", 0);

        StatusBarUtils.setLayout(this, R.layout.activity_mycenter_song_lyric_collect,R.id.mycenter_status_bar_tv);

        // All three fragments are always created. draftsFragment goes into the pager only for type
        // 2.
        openFragment = new MyCenterSongLryicCollectFragment();  //公开
        unopenFragment = new MyCenterSongLryicCollectFragment(); //未公开
        draftsFragment = new MyCenterSongLryicCollectFragment(); //草稿

        viewPager = (NoFlashViewPager) findView(R.id.mycenter_song_viewpager);
        backButton = (ImageView) findView(R.id.mycenter_song_back);
        backButton.setOnClickListener(this);

        openButton = (RadioButton) findView(R.id.mycenter_song_rg_open);
        openButton.setOnClickListener(this);
        // The open tab starts out white and disabled, which marks it selected before any extra is
        // checked.
        openButton.setTextColor(Color.parseColor("#ffffff"));

        unopenButton = (RadioButton) findView(R.id.mycenter_song_rg_unopen);
        unopenButton.setOnClickListener(this);

        addSongButton = (ImageView) findView(R.id.mycenter_add_new_song);
        addSongButton.setOnClickListener(this);

        emptyImage = (ImageView) findView(R.id.mycenter_viewpager_item_lrc_nodata_iv);

        // Both tab sets are looked up here. showSongTabs or showLrcTabs makes one set visible and
        // sets the group background to match.
        tabGroup = (RadioGroup) findViewById(R.id.mycenter_song_rg);
        lrcLeftButton = (RadioButton) findViewById(R.id.mycenter_lrc_left_open);
        lrcLeftButton.setOnClickListener(this);
        lrcMiddleButton = (RadioButton) findViewById(R.id.mycenter_lrc_middle_unopen);
        lrcMiddleButton.setOnClickListener(this);
        lrcRightButton = (RadioButton) findViewById(R.id.mycenter_lrc_right_drafts);
        lrcRightButton.setOnClickListener(this);

        if (1 == type) {//显示歌曲2个tab
            fragments = new Fragment[]{openFragment, unopenFragment};
            showSongTabs();
            titleText = (TextView) findView(R.id.mycenter_song_title_text);
            titleText.setText("歌曲");
        }
        if (2 == type) { //显示歌词3个tab
            // For lyrics, public entries (state 1) are requested straight away with the current
            // pageIndex and pageSize.
            dataRequester = new RequestManager(getContext(), this);
            dataRequester.requestLyricList("0",  pageIndex,  pageSize,   1,   "MyCenterLrcList");

            fragments = new Fragment[]{openFragment, unopenFragment,draftsFragment};
            showLrcTabs();

            titleText = (TextView) findView(R.id.mycenter_song_title_text);
            titleText.setText("歌词");
        }
        // Collections reuse the two song tabs relabelled as songs and lyrics, and hide the add
        // button.
        if (3 == type) { //显示收藏2个tab,默认是歌曲收藏
            fragments = new Fragment[]{openFragment, unopenFragment};
            showSongTabs();
            titleText = (TextView) findView(R.id.mycenter_song_title_text);
            titleText.setText("收藏");
            openButton.setText("歌曲");
            unopenButton.setText("歌词");

            addSongButton.setVisibility(View.GONE);
        }

        // fragments is assigned only for type 1, 2 or 3; for any other type it is still null here.
        pagerAdapter = new MyCenterViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        openMode = getIntent().getStringExtra("openORunopen");

        openFragment.setUserVisibleHint(true);
        openButton.setEnabled(false);
        //如果是null，默认为公开tab
        if (!TextUtils.isEmpty(openMode)) {
            if ("open".equals(openMode)) {
                if (type == 2) {
                    selectLrcLeftTab();
                } else {
                    selectOpenTab();
                }
                openButton.setChecked(true);
                unopenButton.setChecked(false);
            } else {
                if (type == 2) {
                    selectLrcMiddleTab();
                } else {
                    selectUnopenTab();
                }
                openButton.setChecked(false);
                unopenButton.setChecked(true);
            }
        }


    }

    private void showSongTabs() {

        openButton.setVisibility(View.VISIBLE);
        unopenButton.setVisibility(View.VISIBLE);
        tabGroup.setBackgroundResource(R.drawable.mycenter_choose_rg_bg);
    }

    private void showLrcTabs() {
        lrcLeftButton.setVisibility(View.VISIBLE);
        lrcMiddleButton.setVisibility(View.VISIBLE);
        lrcRightButton.setVisibility(View.VISIBLE);
        tabGroup.setBackgroundResource(R.drawable.mycenter_choose_3rb_bg);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initExtras() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void onClick(View view) {
        getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.mycenter_song_back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.mycenter_add_new_song:
                if (type == 1) {
                    // Adding a song first requests a location with LocationCallback. Lyrics open
                    // the editor. Type 3 does nothing here, since its add button is hidden.
                    LocationHelper.getInstance().requestLocation(this, new LocationCallback(this));
                } else if (type == 2) {
                    openActivity(LyricsEditActivity.class);
                }
                break;
            case R.id.mycenter_song_rg_open:
                selectOpenTab();
                break;
            case R.id.mycenter_song_rg_unopen:
                selectUnopenTab();
                break;
            case R.id.mycenter_lrc_left_open:
                selectLrcLeftTab();
                // The public and unpublished lyric tabs send the same request with state 1 or 0
                // under the same tag. Drafts send the stored "userid" (default "0") and the paging
                // values as strings.
                dataRequester.requestLyricList("0",  pageIndex,  pageSize,   1,   "MyCenterLrcList");
                break;
            case R.id.mycenter_lrc_middle_unopen:
                selectLrcMiddleTab();
                dataRequester.requestLyricList("0",  pageIndex,  pageSize,   0,   "MyCenterLrcList");
                break;
            case R.id.mycenter_lrc_right_drafts:
                selectLrcRightTab();
                dataRequester.requestDraftsList( PrefUtils.getString("userid", "0"),  String.valueOf(pageIndex),  String.valueOf(pageSize),  "MyCenterLrcListDrafts");
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(String requestTag, Object result) {
        super.onRequestSuccess(requestTag, result);
        if ("MyCenterLrcList".equals(requestTag)) {
            MyCenterLyricBean myCenterLyricBean = (MyCenterLyricBean) result;
            List<MyCenterLyricBean.DataEntity.ListEntity> list = myCenterLyricBean.getData().getList();
            if (list != null && list.size() > 0) {
                emptyImage.setVisibility(View.GONE);
            } else if (list != null) {
                emptyImage.setVisibility(View.VISIBLE);
            }
        }

        if ("MyCenterLrcListDrafts".equals(requestTag)) {
            DraftsListBean draftsBean = (DraftsListBean) result;
            if (draftsBean.getData().getList().size() > 0) {
                emptyImage.setVisibility(View.GONE);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
            }
        }

    }


    //选择公开选项卡
    private void selectOpenTab() {
        // Index 0 is the open fragment in every fragment array built in initViews.
        viewPager.setCurrentItem(0);
        openButton.setTextColor(Color.parseColor("#ffffff"));
        unopenButton.setTextColor(Color.parseColor("#000000"));

        openFragment.setUserVisibleHint(true);
        unopenFragment.setUserVisibleHint(false);

        // Disabling the selected button stops repeat clicks on the active tab, and enabling the
        // other button lets the user switch back.
        openButton.setEnabled(false);
        openButton.setBackgroundResource(R.drawable.mycenter_choose_left_fill);
        unopenButton.setEnabled(true);
        unopenButton.setBackgroundColor(Color.TRANSPARENT);
    }

    //选择 未公开 选项卡
    private void selectUnopenTab() {
        viewPager.setCurrentItem(1);
        unopenButton.setTextColor(Color.parseColor("#ffffff"));
        openButton.setTextColor(Color.parseColor("#000000"));

        openFragment.setUserVisibleHint(false);
        unopenFragment.setUserVisibleHint(true);

        unopenButton.setBackgroundResource(R.drawable.mycenter_choose_right_fill);
        unopenButton.setEnabled(false);
        openButton.setBackgroundColor(Color.TRANSPARENT);
        openButton.setEnabled(true);
    }

    //选择歌词的左边 的选项卡
    private void selectLrcLeftTab() {
        // Shares index 0 and the open fragment with the song tabs, but recolours only the three
        // lyric buttons.
        viewPager.setCurrentItem(0);
        lrcLeftButton.setTextColor(Color.parseColor("#ffffff"));
        lrcMiddleButton.setTextColor(Color.parseColor("#000000"));
        lrcRightButton.setTextColor(Color.parseColor("#000000"));

        lrcLeftButton.setBackgroundResource(R.drawable.mycenter_lrc_left_fill);
        lrcMiddleButton.setBackgroundColor(Color.TRANSPARENT);
        lrcRightButton.setBackgroundColor(Color.TRANSPARENT);

        // The hints are set so only the fragment on the current page is marked visible.
        openFragment.setUserVisibleHint(true);
        unopenFragment.setUserVisibleHint(false);
        draftsFragment.setUserVisibleHint(false);
    }

    //点中间 的选项卡
    private void selectLrcMiddleTab() {
        viewPager.setCurrentItem(1);
        lrcLeftButton.setTextColor(Color.parseColor("#000000"));
        lrcMiddleButton.setTextColor(Color.parseColor("#ffffff"));
        lrcRightButton.setTextColor(Color.parseColor("#000000"));

        lrcLeftButton.setBackgroundColor(Color.TRANSPARENT);
        lrcMiddleButton.setBackgroundResource(R.drawable.mycenter_lrc_middle_fill);
        lrcRightButton.setBackgroundColor(Color.TRANSPARENT);

        openFragment.setUserVisibleHint(false);
        unopenFragment.setUserVisibleHint(true);
        draftsFragment.setUserVisibleHint(false);
    }

    //点右边 的选项卡
    private void selectLrcRightTab() {
        // Index 2 exists only in the three-element array built for type 2.
        viewPager.setCurrentItem(2);
        lrcLeftButton.setTextColor(Color.parseColor("#000000"));
        lrcMiddleButton.setTextColor(Color.parseColor("#000000"));
        lrcRightButton.setTextColor(Color.parseColor("#ffffff"));

        lrcLeftButton.setBackgroundColor(Color.TRANSPARENT);
        lrcMiddleButton.setBackgroundColor(Color.TRANSPARENT);
        lrcRightButton.setBackgroundResource(R.drawable.mycenter_lrc_right_fill);

        openFragment.setUserVisibleHint(false);
        unopenFragment.setUserVisibleHint(false);
        draftsFragment.setUserVisibleHint(true);
    }

}
