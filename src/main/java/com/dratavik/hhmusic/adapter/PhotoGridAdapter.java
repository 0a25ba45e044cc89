package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of pictures on the phone (their paths). Mode 0, the phone's album: a tap ticks or unticks
 * a picture. Mode 1, the confirm grid: the list ends with the "add" cell (the adapter keeps one
 * "add" entry last in the list it is given), and the grid's own item click handles the cells.
 */
public class PhotoGridAdapter extends BaseAdapter {
	private static final String ADD = "add";

	private final Context context;
	private final List<String> paths;
	private final int mode;
	private final ArrayList<Integer> selected = new ArrayList<Integer>();

	public PhotoGridAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
		this.mode = 0;
	}

	public PhotoGridAdapter(Context context, ArrayList<String> paths, GridView grid, int mode) {
		this.context = context;
		this.paths = paths;
		this.mode = mode;
		if (mode == 1) {
			paths.remove(ADD);
			paths.add(ADD);
		}
	}

	public void clearSelection() {
		selected.clear();
	}

	/** The ticked pictures' positions, in the order they were ticked. */
	public ArrayList<Integer> getSelectedPositions() {
		return selected;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_grid_item, parent, false);
		}
		ImageView picture = (ImageView) convertView.findViewById(R.id.photo_grid_iv);
		View tick = convertView.findViewById(R.id.photo_grid_check_iv);
		View add = convertView.findViewById(R.id.photo_grid_add_tv);
		boolean isAdd = mode == 1 && ADD.equals(paths.get(position));
		add.setVisibility(isAdd ? View.VISIBLE : View.GONE);
		picture.setVisibility(isAdd ? View.GONE : View.VISIBLE);
		if (!isAdd) {
			ImageLoader.getInstance(context).displayImage(picture, paths.get(position), "200", "200",
					R.drawable.hotrank_default);
		}
		tick.setVisibility(selected.contains(position) ? View.VISIBLE : View.GONE);
		if (mode == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selected.contains(position)) {
						selected.remove(Integer.valueOf(position));
					} else {
						selected.add(position);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
}
