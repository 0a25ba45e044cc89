/*
 * Builds my own personal centre: a header of my details and counts that open their lists, and a
 * three-page pager under a tab group. The pager and tabs mirror each other through two listeners
 * that share one index order (0 following, 1 news, 2 collect). initView builds the pages and hides
 * each page's own top bar on every layout pass. onResume asks for my details, and onDataLoaded
 * fills the header. onClick reads counts back from the header text to pass them on.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.FragmentViewPagerAdapter;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.UserDetailBean;
import com.dratavik.hhmusic.fragment.PersonalCenterAttentionFragment;
import com.dratavik.hhmusic.fragment.PersonalCenterCollectFragment;
import com.dratavik.hhmusic.fragment.PersonalCenterNewsFragment;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心: the logged-in user's own centre (opened from the home screens' user icon). The header
 * shows my details and counts, asked for again each time the screen comes to the front; each count
 * opens its list: my songs, lyrics and collections (MyCenterSongLyricCollectActivity type 1, 2, 3),
 * my photos, my fans and following (MyCenterFansAttentionActivity type 1 / 2 with the count) and my
 * messages. Below, my following, my messages and my collections are the pages of a pager. The bar
 * opens the settings.
 */
public class MyPersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	private RequestManager requester;
	UserDetailBean userDetail;
	ViewPager viewPager;
	private RadioGroup tabs;
	/**
	 * The list order is the page index used by both mapping listeners; reordering it needs both
	 * listeners changed too.
	 */
	private final List<Fragment> pages = new ArrayList<Fragment>();

	@Override
	public void initView() {
		StatusBarUtils.setLayout(this, R.layout.activity_my_personal_center, R.id.mycenter_personal_status_tv);
		tabs = findView(R.id.mycenter_personal_tabs_rg);
		viewPager = findView(R.id.mycenter_personal_viewpager);
		pages.add(new PersonalCenterAttentionFragment());
		pages.add(new PersonalCenterNewsFragment());
		pages.add(new PersonalCenterCollectFragment());
		// With 3 pages the limit is 2, so every page stays created and the layout listener below
		// can reach each page's view.
		viewPager.setOffscreenPageLimit(pages.size() - 1);
		viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), pages));
		// Tab 0 is checked to match the pager's first page.
		tabs.check(R.id.mycenter_personal_tab_following);
		// The pages' layouts carry a top bar for when another user's page shows them full screen;
		// here the tabs stand in its place.
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				for (Fragment page : pages) {
					// getView is null until a fragment has built its view, so such pages are
					// skipped and caught on a later layout pass.
					View bar = page.getView() == null ? null : page.getView().findViewById(R.id.personal_page_bar);
					if (bar != null && bar.getVisibility() != View.GONE) {
						bar.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		requester = new RequestManager(this, this);
	}

	@Override
	public void setListeners() {
		// Every header item and both bar buttons share one listener, and onClick tells them apart
		// by id.
		for (int id : new int[]{R.id.mycenter_personal_back_tv, R.id.mycenter_personal_setting_tv,
				R.id.mycenter_personal_songs_ll, R.id.mycenter_personal_lyrics_ll, R.id.mycenter_personal_collects_ll,
				R.id.mycenter_personal_photos_ll, R.id.mycenter_personal_fans_ll, R.id.mycenter_personal_following_ll,
				R.id.mycenter_personal_messages_ll}) {
			findViewById(id).setOnClickListener(this);
		}
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab to page: news gives 1, collect gives 2, and any other id gives 0.
				viewPager.setCurrentItem(checkedId == R.id.mycenter_personal_tab_news ? 1
						: checkedId == R.id.mycenter_personal_tab_collect ? 2 : 0);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When one listener updates the other, the call back names the page or tab already
				// current, so the two settle.
				tabs.check(position == 1 ? R.id.mycenter_personal_tab_news
						: position == 2 ? R.id.mycenter_personal_tab_collect : R.id.mycenter_personal_tab_following);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked again on each return to the front, so counts changed in the opened list screens
		// show up. This relies on initData having created requester.
		requester.requestUserDetail("0", "userDetail");
	}

	@Override
	public void onDataLoaded(String tag, Object data) {
		super.onDataLoaded(tag, data);
		if ("userDetail".equals(tag)) {
			userDetail = (UserDetailBean) data;
			// The header assumes the response carries its data entity; every field below is set as
			// the server's string.
			UserDetailBean.DataEntity me = userDetail.getData();
			ImageLoader.getInstance(this).displayHeadImage((ImageView) findViewById(R.id.mycenter_personal_head_iv),
					me.getAvator(), R.drawable.personalcenter_topview_default_head);
			setText(R.id.mycenter_personal_name_tv, me.getUserName());
			setText(R.id.mycenter_personal_summary_tv, me.getSummary());
			setText(R.id.mycenter_personal_songs_tv, me.getSongCount());
			setText(R.id.mycenter_personal_lyrics_tv, me.getLrcCount());
			setText(R.id.mycenter_personal_collects_tv, me.getCollectCount());
			setText(R.id.mycenter_personal_photos_tv, me.getAlbumCount());
			setText(R.id.mycenter_personal_fans_tv, me.getFansCount());
			setText(R.id.mycenter_personal_following_tv, me.getAttentionCount());
			setText(R.id.mycenter_personal_messages_tv, me.getMsgCount());
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * Returns the text the header shows now, so before the details arrive it is the layout's own
	 * text.
	 */
	private String count(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	/**
	 * type is 1 songs, 2 lyrics or 3 collections.
	 */
	private void openWorks(int type) {
		startActivity(new Intent(this, MyCenterSongLyricCollectActivity.class).putExtra("type", type));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mycenter_personal_back_tv:
				finish();
				break;
			case R.id.mycenter_personal_setting_tv:
				openActivity(SettingActivity.class);
				break;
			case R.id.mycenter_personal_songs_ll:
				openWorks(1);
				break;
			case R.id.mycenter_personal_lyrics_ll:
				openWorks(2);
				break;
			case R.id.mycenter_personal_collects_ll:
				openWorks(3);
				break;
			case R.id.mycenter_personal_photos_ll:
				openActivity(MyPhotosActivity.class);
				break;
			case R.id.mycenter_personal_fans_ll:
				// Fans open as type 1 with the shown count under "FansCount"; following uses type
				// 2 and "AttentionCount".
				startActivity(new Intent(this, MyCenterFansAttentionActivity.class).putExtra("type", 1)
						.putExtra("FansCount", count(R.id.mycenter_personal_fans_tv)));
				break;
			case R.id.mycenter_personal_following_ll:
				startActivity(new Intent(this, MyCenterFansAttentionActivity.class).putExtra("type", 2)
						.putExtra("AttentionCount", count(R.id.mycenter_personal_following_tv)));
				break;
			case R.id.mycenter_personal_messages_ll:
				openActivity(MyCenterMessageActivity.class);
				break;
			default:
				break;
		}
	}
}
