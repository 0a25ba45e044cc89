/*
 * Pages through a fixed list of ImageViews as an endless strip. Page n shows image n modulo the
 * list size, so with 3 images, pages 0, 3 and 6 all show the first one. The same views are moved
 * between pages instead of new ones being created.
 */
package com.dratavik.hhmusic.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告条：页数无限，第 position 页显示 position % 图片数 的图片
 */
public class BannerPagerAdapter extends PagerAdapter {
    List<ImageView> images;

    public BannerPagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // The list needs at least one image, because instantiateItem takes the position modulo its
        // size.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the right test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = images.get(position % images.size());
        // 同一张图片会轮到新的位置：先从原位置取下
        if (image.getParent() != null) {
            ((ViewGroup) image.getParent()).removeView(image);
        }
        container.addView(image);
        // The view doubles as the page's key object for isViewFromObject.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 图片在 instantiateItem 里换位，这里不移除，免得移走刚放到新位置的图片
    }
}
