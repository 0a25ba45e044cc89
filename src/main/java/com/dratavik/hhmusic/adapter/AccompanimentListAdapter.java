/*
 * Feeds picker rows from one of two sources: a plain AccompanimentThree list for type 1, or the
 * lyric entries of a MyCenterLyricBean or MyCenterLyricCollectBean for types 2 and 3. The public
 * constructors choose the source and type, then hand off to the private one, which leaves the
 * other list null. getView reads each name through getItem, so both sources render the same way.
 * The row at chosen shows its check mark and is activated.
 */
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
 * lyrics (type 2) or of the lyrics the user collected (type 3). Every row's item is an
 * AccompanimentThree (a lyric row: its id and title). setChoose marks the chosen row.
 */
public class AccompanimentListAdapter extends BaseAdapter {

	private final Context context;
	private final List<AccompanimentThree> accompaniments;
	private final List<MyCenterLyricBean.DataEntity.ListEntity> lyrics;
	private final int type;
	/**
	 * -1 means no row is chosen, because no position equals -1.
	 */
	private int chosen = -1;

	public AccompanimentListAdapter(Context context, List<AccompanimentThree> list) {
		this(context, list, null, 1);
	}

	public AccompanimentListAdapter(Context context, MyCenterLyricBean lyrics) {
		// getData() is dereferenced here, so a bean without data throws at construction.
		this(context, null, lyrics.getData().getList(), 2);
	}

	public AccompanimentListAdapter(Context context, MyCenterLyricCollectBean lyrics) {
		this(context, null, lyrics.getData().getList(), 3);
	}

	private AccompanimentListAdapter(Context context, List<AccompanimentThree> accompaniments,
			List<MyCenterLyricBean.DataEntity.ListEntity> lyrics, int type) {
		this.context = context;
		this.accompaniments = accompaniments;
		this.lyrics = lyrics;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Redraws every row so the old row loses its mark and the new one gets it; a position past the
	 * end marks no row.
	 */
	public void setChoose(int position) {
		chosen = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Type 1 counts the accompaniments and every other type counts the lyrics; a null list
		// counts as 0 rows.
		List<?> list = type == 1 ? accompaniments : lyrics;
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		if (type == 1) {
			return accompaniments.get(position);
		}
		// A new AccompanimentThree is built from the lyric's hid and title on each call, so
		// callers never get an object the adapter keeps.
		MyCenterLyricBean.DataEntity.ListEntity lyric = lyrics.get(position);
		return new AccompanimentThree(lyric.getHid(), lyric.getTitle());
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
		((TextView) convertView.findViewById(R.id.accompaniment_item_name_tv))
				.setText(((AccompanimentThree) getItem(position)).getName());
		convertView.findViewById(R.id.accompaniment_item_check_tv)
				.setVisibility(position == chosen ? View.VISIBLE : View.INVISIBLE);
		// The activated state lets the row's background mark the chosen row as well as the check
		// view.
		convertView.setActivated(position == chosen);
		return convertView;
	}
}
