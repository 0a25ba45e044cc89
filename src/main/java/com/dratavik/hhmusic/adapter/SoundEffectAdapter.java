/*
 * Fills a grid cell per SoundEffectCategoryBean with its picture and name. A cell is inflated once
 * and then reused, and because no holder is kept, both views are looked up by id on every bind.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.bean.SoundEffectCategoryBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/** The grid of background-sound categories: picture and name. */
public class SoundEffectAdapter extends BaseAdapter {
    private final Context context;
    private final List<SoundEffectCategoryBean> categories;

    public SoundEffectAdapter(Context context, List<SoundEffectCategoryBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // The list must not be null: it is counted directly.
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sound_effect_gv_item, parent, false);
        }
        SoundEffectCategoryBean category = categories.get(position);
        // Every cell's picture is requested with the same fixed arguments "200", "200" and "1",
        // only the address changing.
        ImageLoader.getInstance(context).loadImage((ImageView) convertView.findViewById(R.id.sound_effect_item_iv),
                category.getImgUrl(), "200", "200", "1");
        ((TextView) convertView.findViewById(R.id.sound_effect_item_tv)).setText(category.getName());
        return convertView;
    }
}
