package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.bean.AccompanimentThree;
import com.dratavik.hhmusic.bean.MyCenterLyricBean;
import com.dratavik.hhmusic.bean.MyCenterLyricCollectBean;

import java.util.List;

/**
 * The picker's second level: the rows of a category's accompaniments (type 1), of the user's
 * lyrics (type 2) or of the lyrics the user collected (type 3), each row an item with id, name
 * and url. setChoose marks the chosen row.
 */
public class AccompanimentListAdapter extends BaseAdapter {

	private final Context context;
	private final List<? extends AccompanimentThree> list;
	private final int type;
	private int chosen = -1;

	public AccompanimentListAdapter(Context context, List<AccompanimentThree> list) {
		this(context, list, 1);
	}

	public AccompanimentListAdapter(Context context, MyCenterLyricBean lyrics) {
		this(context, lyrics.getData().getList(), 2);
	}

	public AccompanimentListAdapter(Context context, MyCenterLyricCollectBean lyrics) {
		this(context, lyrics.getData().getList(), 3);
	}

	private AccompanimentListAdapter(Context context, List<? extends AccompanimentThree> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setChoose(int position) {
		chosen = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(context, R.layout.item_accompaniment, null);
		}
		((TextView) convertView.findViewById(R.id.accompaniment_item_name_tv)).setText(list.get(position).getName());
		convertView.findViewById(R.id.accompaniment_item_check_tv)
				.setVisibility(position == chosen ? View.VISIBLE : View.INVISIBLE);
		convertView.setActivated(position == chosen);
		return convertView;
	}
}
