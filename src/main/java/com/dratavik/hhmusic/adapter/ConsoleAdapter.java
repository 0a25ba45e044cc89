/*
 * Shows ConsoleBean tiles with their drawable and name, and activates the tile at
 * selectedPosition. The constructor scans the list once for the first bean marked selected. Later
 * changes to the public field only show once the grid is redrawn, because the adapter never
 * refreshes itself.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.bean.ConsoleBean;

import java.util.List;

/**
 * The sound console's reverb tiles. The highlighted tile is selectedPosition, which starts at the
 * first bean marked selected; the console moves it when a tile is tapped.
 */
public class ConsoleAdapter extends BaseAdapter {

	private Context context;
	private List<ConsoleBean> list;
	/**
	 * Stays -1 when no bean is marked selected, and then no tile is activated.
	 */
	public int selectedPosition = -1;

	public ConsoleAdapter(Context context, List<ConsoleBean> list) {
		this.context = context;
		this.list = list;
		// The loop stops at the first match, so with beans 1 and 3 both marked, tile 1 is
		// highlighted.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				selectedPosition = i;
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = View.inflate(context, R.layout.item_console_grid, null);
		}
		ConsoleBean bean = list.get(position);
		((ImageView) convertView.findViewById(R.id.console_item_iv)).setImageDrawable(bean.getDrawable());
		((TextView) convertView.findViewById(R.id.console_item_tv)).setText(bean.getName());
		// The activated state drives the tile's highlight, and it is reset on recycled tiles as
		// well.
		convertView.setActivated(position == selectedPosition);
		return convertView;
	}
}
