/*
 * Binds each SquareBean to a row of cover, title, a time line and a count line, and passes a tap
 * on the whole row to an optional listener with the row's position. The screen decides what the
 * tap opens. No holder is kept, so every view is looked up by id on each bind.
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
import com.dratavik.hhmusic.bean.SquareBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/** The sound note square's rows: cover, title, time, place and counts; a tap opens the note. */
public class SquareAdapter extends BaseAdapter {

    /**
     * Given by the screen through setItemClickListener; it gets the tapped row view and that row's
     * position in the list.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private final List<SquareBean> squares;
    /**
     * Null until set, and taps made before then are dropped.
     */
    private ItemClickListener listener;

    public SquareAdapter(Context context, List<SquareBean> squares) {
        this.context = context;
        this.squares = squares;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return squares.size();
    }

    @Override
    public Object getItem(int position) {
        return squares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.square_lv_item, parent, false);
        }
        SquareBean bean = squares.get(position);
        // Covers are requested with the fixed arguments "720", "631" and "1" for every row.
        ImageLoader.getInstance(context).loadImage((ImageView) convertView.findViewById(R.id.square_item_cover_iv),
                bean.getCoverUrl(), "720", "631", "1");
        ((TextView) convertView.findViewById(R.id.square_item_title_tv)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.square_item_time_tv)).setText(bean.getSaveTime() + "  "
                + bean.getCity() + "  " + bean.getWeather());
        ((TextView) convertView.findViewById(R.id.square_item_count_tv)).setText("赞 " + bean.getPraiseCount()
                + "   评论 " + bean.getCommentCount() + "   分享 " + bean.getShareCount());
        // A new listener is set on each bind so that a recycled row reports the position it now
        // shows, not the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a listener set after the rows were drawn still gets taps.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
