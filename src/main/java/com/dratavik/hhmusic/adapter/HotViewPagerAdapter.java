/*
 * Pages through a list of ImageViews given by the caller. The view for a position is added to the
 * pager's container when that page is created and removed when it is destroyed. Each page's view
 * is also its key object, so isViewFromObject compares by identity.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavik.hhmusic.activity.PhotosShowAndDelActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * viewpage滑动效果的adapter
 */
public class HotViewPagerAdapter extends PagerAdapter {

    List<ImageView> images;
    Context context;

    public HotViewPagerAdapter(List<ImageView> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();//返回要滑动的VIew的个数
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //把view对象添加到container中
        container.addView(images.get(position));
        // Images only get a click listener when the context is a PhotosShowAndDelActivity.
        if (context instanceof PhotosShowAndDelActivity) {
            images.get(position).setOnClickListener(new PhotoClickListener(this));
        }
        // For any position below the count, position % size equals position, so this returns the
        // view that was just added.
        return images.get(position % images.size());
    }

    static class PhotoClickListener implements View.OnClickListener {
        private final WeakReference<HotViewPagerAdapter> adapter;
        public PhotoClickListener(HotViewPagerAdapter adapter) {
            this.adapter = new WeakReference<HotViewPagerAdapter>(adapter);
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position % images.size()));
    }
}
