/*
 * Lists sound names from the caller's list and marks at most one of them by its index. Changes to
 * the list show after notifyDataSetChanged, and that override also tells the refresh layout it is
 * no longer loading. Selecting a row goes around the override, so a running load-more keeps going.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.bean.SoundEffectSecondListBean;
import com.dratavik.hhmusic.view.swipe.RefreshLayout;

import java.util.List;

/**
 * A category's background sounds, the selected one marked. A change of the list ends a running
 * load-more of the refresh layout (its loading row goes).
 */
public class SoundEffectSecondAdapter extends BaseAdapter {
    private final Context context;
    private final List<SoundEffectSecondListBean> sounds;
    private final RefreshLayout refreshLayout;
    /**
     * -1 marks no row, since positions start at 0.
     */
    private int selectedIndex = -1;

    public SoundEffectSecondAdapter(Context context, List<SoundEffectSecondListBean> sounds, Handler handler,
                                    RefreshLayout refreshLayout) {
        this.context = context;
        this.sounds = sounds;
        this.refreshLayout = refreshLayout;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Calls the base method rather than the override, so marking a sound does not stop the
        // layout's loading.
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after every list change, including one where no new page came.
        refreshLayout.setLoading(false);
    }

    @Override
    public int getCount() {
        return sounds.size();
    }

    @Override
    public Object getItem(int position) {
        return sounds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sound_effect_second_lv_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.sound_effect_second_item_tv);
        name.setText(sounds.get(position).getName());
        // Set on each bind, so a recycled row drops a mark left from the position it showed
        // before.
        name.setSelected(position == selectedIndex);
        return convertView;
    }
}
