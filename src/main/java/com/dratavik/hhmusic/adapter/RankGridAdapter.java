/*
 * Fills the home page rank grid: each cell shows the icon from a parallel array and the name of
 * the rank at the same position, using a ViewHolder stored in the cell's tag.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.HotViewRankBean;

import java.util.List;

/**
 * 首页排行网格：每格一个图标和排行名称
 */
public class RankGridAdapter extends BaseAdapter {
    Context context;
    List<HotViewRankBean> ranks;
    /**
     * Drawable resource ids matched to ranks by position, so the array needs at least as many
     * entries as there are ranks.
     */
    int[] icons;

    public RankGridAdapter(Context context, List<HotViewRankBean> ranks, int[] icons) {
        this.context = context;
        this.ranks = ranks;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // A null ranks list gives an empty grid.
        return ranks == null ? 0 : ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_grid_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.rank_grid_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.rank_grid_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is picked by position, so rank 3 uses icons[3]; an array shorter than the ranks
        // list throws here.
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(ranks.get(position).getName());
        return convertView;
    }

    /**
     * Holds a cell's views, found once per inflated cell.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
