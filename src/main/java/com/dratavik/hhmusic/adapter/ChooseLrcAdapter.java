/*
 * Shows each ChooseLrcBean as a row whose picture is loaded from getImgSrc through ImageLoader and
 * whose text is the bean's name. A null list shows no rows.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.bean.ChooseLrcBean;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/** The lyric picker's rows: each lyric's picture and name. */
public class ChooseLrcAdapter extends BaseAdapter {

	private final Context context;
	private final List<ChooseLrcBean> list;

	public ChooseLrcAdapter(Context context, List<ChooseLrcBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list can be shown before the data is set.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout root's own layout parameters are dropped and
			// the list applies its defaults.
			convertView = View.inflate(context, R.layout.item_choose_lrc, null);
		}
		ChooseLrcBean bean = list.get(position);
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.choose_lrc_item_iv),
				bean.getImgSrc());
		((TextView) convertView.findViewById(R.id.choose_lrc_item_tv)).setText(bean.getName());
		return convertView;
	}
}
