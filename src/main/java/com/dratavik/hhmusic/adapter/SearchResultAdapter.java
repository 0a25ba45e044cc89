/*
 * Flattens the search bean's groups into one list. In "all" mode each group contributes a title
 * position followed by its rows; otherwise only the first group's rows are used. Every method
 * resolves a position by walking the groups afresh, so the bean may change between calls.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;
import com.dratavik.hhmusic.bean.SearchBean;
import com.dratavik.hhmusic.bean.SearchBean.DataEntity.ListEntity;
import com.dratavik.hhmusic.bean.SearchBean.DataEntity.ListEntity.RowsEntity;
import com.dratavik.hhmusic.utils.ImageLoader;

import java.util.List;

/**
 * Search results. For "all" the four groups (users, songs, lyrics, diaries) each show a title row
 * and then their rows; for one type only the rows of the first group show. The bean is held as
 * given, so rows added to it show after notifyDataSetChanged.
 */
public class SearchResultAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ROW = 1;

	private Context context;
	private SearchBean searchBean;
	private String searchType;

	public SearchResultAdapter(Context context, SearchBean searchBean, String searchType) {
		this.context = context;
		this.searchBean = searchBean;
		this.searchType = searchType;
	}

	private boolean grouped() {
		// Only the exact string "all" selects grouped mode; any other type, null included, shows
		// one flat group.
		return "all".equals(searchType);
	}

	private List<ListEntity> groups() {
		return searchBean.getData().getList();
	}

	@Override
	public int getCount() {
		// An empty group list gives no rows in either mode.
		if (groups().isEmpty()) {
			return 0;
		}
		if (!grouped()) {
			return groups().get(0).getRows().size();
		}
		int count = 0;
		for (ListEntity group : groups()) {
			// Each group adds one title plus its rows: groups of 2, 0 and 3 rows give 3 + 1 + 4 =
			// 8.
			count += 1 + group.getRows().size();
		}
		return count;
	}

	/** A row, or for a title row the group's index as an Integer. */
	@Override
	public Object getItem(int position) {
		if (!grouped()) {
			return groups().get(0).getRows().get(position);
		}
		for (int g = 0; g < groups().size(); g++) {
			List<RowsEntity> rows = groups().get(g).getRows();
			if (position == 0) {
				return g;
			}
			if (position <= rows.size()) {
				return rows.get(position - 1);
			}
			// Skips this group's title and rows. With those groups, position 4 becomes 1 after
			// group 0 and 0 after group 1, so it returns title 2; position 5 returns group 2's
			// first row.
			position -= 1 + rows.size();
		}
		// A position past the last group's rows gives null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list recycle title views and row views separately, so a
		// convertView always comes from the matching layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof Integer ? TYPE_TITLE : TYPE_ROW;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows cannot be clicked or selected.
		return getItemViewType(position) == TYPE_ROW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof Integer) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.search_result_group, parent, false);
			}
			// The group index picks its title from the search_group_titles array, which needs an
			// entry for each group.
			String[] titles = context.getResources().getStringArray(R.array.search_group_titles);
			((TextView) convertView.findViewById(R.id.search_result_group_tv)).setText(titles[(Integer) item]);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
		}
		RowsEntity row = (RowsEntity) item;
		ImageLoader.getInstance(context).displayImage(
				(ImageView) convertView.findViewById(R.id.search_result_item_iv), row.getImg());
		((TextView) convertView.findViewById(R.id.search_result_item_title_tv)).setText(row.getTitle());
		((TextView) convertView.findViewById(R.id.search_result_item_author_tv)).setText(row.getUsername());
		return convertView;
	}
}
