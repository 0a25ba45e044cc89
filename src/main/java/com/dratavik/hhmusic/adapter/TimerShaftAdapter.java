/*
 * Binds each TimerShaftListBean to a timeline row and uses fileType "audio" to choose between a
 * cover with a title and a mood with formatted text. On each bind one listener is set on all
 * eleven ids in CLICKABLE: the cover, the lyric area, and the open, delete and edit menus with
 * their icons and texts. The listener hands the tapped view, the position and the diary to the
 * screen's listener, which tells the action apart by the view's id.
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
import com.dratavik.hhmusic.bean.TimerShaftListBean;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.TextHelper;

import java.util.List;

/**
 * My diary timeline's rows: a sound diary shows its cover and title, a text note its text; each
 * has open (make public), delete and edit. Taps report the tapped view, the row's index in the
 * list and its diary.
 */
public class TimerShaftAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(View v, int position, TimerShaftListBean diary);
    }

    /**
     * Each of these ids must exist in timer_shaft_lv_item, since every bind looks each one up and
     * sets the listener on it.
     */
    private static final int[] CLICKABLE = {R.id.timershaft_lv_item_lyric_imgview, R.id.timershaft_lv_item_lyric_rl,
            R.id.timershaft_lv_item_menu_open_rl, R.id.timershaft_lv_item_menu_open_iv,
            R.id.timershaft_lv_item_menu_open_tv, R.id.timershaft_lv_item_menu_del_rl,
            R.id.timershaft_lv_item_menu_del_iv, R.id.timershaft_lv_item_menu_del_tv,
            R.id.timershaft_lv_item_menu_edit_rl, R.id.timershaft_lv_item_menu_edit_iv,
            R.id.timershaft_lv_item_menu_edit_tv};

    private final Context context;
    private final List<TimerShaftListBean> diaries;
    /**
     * Null until set, and taps made before then do nothing.
     */
    private ItemClickListener listener;

    public TimerShaftAdapter(Context context, List<TimerShaftListBean> diaries) {
        this.context = context;
        this.diaries = diaries;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return diaries.size();
    }

    @Override
    public Object getItem(int position) {
        return diaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.timer_shaft_lv_item, parent, false);
        }
        final TimerShaftListBean diary = diaries.get(position);
        // Only the exact text "audio" counts as a sound diary; any other type, null included, is
        // shown as a text note.
        boolean audio = "audio".equals(diary.getFileType());
        ImageView cover = (ImageView) convertView.findViewById(R.id.timershaft_lv_item_lyric_imgview);
        // The cover is hidden for text notes and loaded only for sound diaries.
        cover.setVisibility(audio ? View.VISIBLE : View.GONE);
        if (audio) {
            ImageLoader.getInstance(context).loadImage(cover, diary.getCoverUrl(), "267", "267", "1");
        }
        ((TextView) convertView.findViewById(R.id.timershaft_lv_item_time_tv)).setText(diary.getSaveTime());
        ((TextView) convertView.findViewById(R.id.timershaft_lv_item_title_tv)).setText(audio ? diary.getTitle()
                : diary.getMood() + "  " + TextHelper.formatContent(diary.getContent()));
        ((TextView) convertView.findViewById(R.id.timershaft_lv_item_menu_open_tv))
                .setText(diary.getStatus() == 2 ? "公开" : "已公开");
        // Built on every bind so that it captures this row's position and diary.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, diary);
                }
            }
        };
        for (int id : CLICKABLE) {
            convertView.findViewById(id).setOnClickListener(click);
        }
        return convertView;
    }
}
