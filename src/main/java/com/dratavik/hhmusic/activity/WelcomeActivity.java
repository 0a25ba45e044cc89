/*
 * Shows five welcome pages in a ViewPager and closes when the last page is tapped. initViews
 * inflates the pages and hands them to WelcomePagerAdapter; the other setup hooks do nothing.
 */
package com.dratavik.hhmusic.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratavik.hhmusic.R;

import java.util.ArrayList;

/**
 * 欢迎界面
 * 
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
    private ViewPager viewPager;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_welcome);

        initPager();

    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.welcome_pager_1, null);
        View view2 = inflater.inflate(R.layout.welcome_pager_2, null);
        View view3 = inflater.inflate(R.layout.welcome_pager_3, null);
        View view4 = inflater.inflate(R.layout.welcome_pager_4, null);
        View view5 = inflater.inflate(R.layout.welcome_pager_5, null);
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);

        // 点击最后一页关闭欢迎界面
        LinearLayout lastPageLayout = (LinearLayout) view5.findViewById(R.id.welcome_pager5_ll);
        lastPageLayout.setOnClickListener(this);

        WelcomePagerAdapter adapter = new WelcomePagerAdapter(this, views);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initFromIntent() {
    }

    @Override
    public void afterInit() {
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.welcome_pager5_ll:
            // finish closes this activity itself, not whatever AppManager tracks as topmost.
            finish();
            break;

        default:
            break;
        }
    }

}
