package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.utils.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of works (songs, lyrics, drafts): a title and a detail line, and the row's actions, which
 * are reported to the ItemActionListener as viewId 1 (publish: a row not yet public) and 2
 * (delete, or take out of a collection). The rows shown are taken from the list at each
 * notifyDataSetChanged; removeItem takes one off the screen at once, before its list changes.
 */
public abstract class WorkRowsAdapter<T> extends BaseAdapter {
	/** Which actions the rows offer. */
	static final int NONE = 0, DELETE = 1, PUBLISH_DELETE = 2;

	final Context context;
	private final int actions;
	/** The rows shown; null until first counted. */
	private List<T> rows;
	private ItemActionListener itemActionListener;

	WorkRowsAdapter(Context context, int actions) {
		this.context = context;
		this.actions = actions;
	}

	/** The list the rows come from. */
	abstract List<T> source();

	abstract String title(T row);

	abstract String detail(T row);

	/** Whether the row is public already (no publish action). */
	boolean isOpen(T row) {
		return true;
	}

	public void setItemActionListener(ItemActionListener listener) {
		itemActionListener = listener;
	}

	public void removeItem(int position) {
		if (rows != null && position >= 0 && position < rows.size()) {
			rows.remove(position);
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		List<T> list = source();
		rows = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (rows == null) {
			List<T> list = source();
			rows = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		}
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mycenter_work_item, parent, false);
		}
		final View item = convertView;
		T row = rows.get(position);
		((TextView) item.findViewById(R.id.mycenter_work_title_tv)).setText(title(row));
		((TextView) item.findViewById(R.id.mycenter_work_detail_tv)).setText(detail(row));
		View publish = item.findViewById(R.id.mycenter_work_publish_tv);
		View delete = item.findViewById(R.id.mycenter_work_delete_tv);
		publish.setVisibility(actions == PUBLISH_DELETE && !isOpen(row) ? View.VISIBLE : View.GONE);
		delete.setVisibility(actions == NONE ? View.GONE : View.VISIBLE);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemActionListener != null) {
					itemActionListener.onItemAction(item, position, position,
							v.getId() == R.id.mycenter_work_publish_tv ? 1 : 2);
				}
			}
		};
		publish.setOnClickListener(click);
		delete.setOnClickListener(click);
		return convertView;
	}
}
