package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.DraftsListBean;
import com.dratavik.hhmusic.bean.DraftsListBean.DataEntity.ListEntity;
import com.dratavik.hhmusic.utils.ItemActionListener;

import java.util.ArrayList;

/**
 * Lyric drafts: name and time. Swiping a row to the left (while swiping is enabled) shows its
 * delete button, which reports action 2 (delete) for that row to the listener; a swipe to the
 * right hides it again, a tap is the list's item click. In check mode each row whose bean shows it
 * has a check box; the checked rows' positions are kept. The drafts are read through the bean as
 * given, so a list refilled in it shows after notifyDataSetChanged.
 */
public class DraftsAdapter extends BaseAdapter {
	private Context context;
	private DraftsListBean drafts;
	private ItemActionListener listener;
	private boolean swipeEnabled;
	private boolean checkMode;
	private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
	/** The row whose delete button is shown, -1 for none. */
	private int openPosition = -1;
	private final int touchSlop;

	public DraftsAdapter(Context context, DraftsListBean drafts) {
		this.context = context;
		this.drafts = drafts;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setItemActionListener(ItemActionListener listener) {
		this.listener = listener;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
		if (!swipeEnabled) {
			openPosition = -1;
		}
	}

	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
	}

	public ArrayList<Integer> getCheckedPositions() {
		return checkedPositions;
	}

	public void clearCheckedPositions() {
		checkedPositions.clear();
	}

	/** The row at position is going from the list: its delete button closes (the caller drops the draft). */
	public void removeItem(int position) {
		if (openPosition == position) {
			openPosition = -1;
		} else if (openPosition > position) {
			openPosition--;
		}
	}

	@Override
	public int getCount() {
		return drafts.getData().getList().size();
	}

	@Override
	public Object getItem(int position) {
		return drafts.getData().getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lrc_drafts, parent, false);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.drafts_item_cb);
			holder.name = (TextView) convertView.findViewById(R.id.drafts_item_name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.drafts_item_time_tv);
			holder.delete = convertView.findViewById(R.id.drafts_item_del_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ListEntity draft = drafts.getData().getList().get(position);
		holder.name.setText(draft.getTitle());
		holder.time.setText(draft.getTime());
		holder.check.setVisibility(checkMode && draft.isCheckedShow() ? View.VISIBLE : View.GONE);
		holder.check.setChecked(draft.isChecked());
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				draft.setIsChecked(checked);
				checkedPositions.remove(Integer.valueOf(position));
				if (checked) {
					checkedPositions.add(position);
				}
			}
		});
		holder.delete.setVisibility(swipeEnabled && position == openPosition ? View.VISIBLE : View.GONE);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemAction((View) v.getParent(), Gravity.LEFT, position, 2);
				}
			}
		});
		convertView.setOnTouchListener(new SwipeListener(position));
		return convertView;
	}

	/** Tells a sideways swipe of a row from a tap. */
	private class SwipeListener implements View.OnTouchListener {
		private final int position;
		private float downX;

		SwipeListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View row, MotionEvent event) {
			if (!swipeEnabled) {
				return false;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				if (Math.abs(dx) > touchSlop) {
					openPosition = dx < 0 ? position : -1;
					notifyDataSetChanged();
				} else if (row.getParent() instanceof ListView) {
					ListView list = (ListView) row.getParent();
					int at = list.getPositionForView(row);
					list.performItemClick(row, at, list.getItemIdAtPosition(at));
				}
				break;
			}
			return true;
		}
	}

	static class ViewHolder {
		CheckBox check;
		TextView name;
		TextView time;
		View delete;
	}
}
