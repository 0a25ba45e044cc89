/*
 * Shows one local drawable per row from an array of resource ids; getItem returns the id itself as
 * a boxed Integer. A recycled row keeps its views and only has its image replaced.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratavik.hhmusic.activity.R;

/**
 * 活动页的横幅列表：每行一张本地图片
 */
public class BannerAdapter extends BaseAdapter {
    Context context;
    int[] images;

    public BannerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The array must be non-null; its length is the row count.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching applies the item layout's parameters
            // and lets the list add the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.huodong_banner_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.huodong_banner_iv)).setImageResource(images[position]);
        return convertView;
    }
}
