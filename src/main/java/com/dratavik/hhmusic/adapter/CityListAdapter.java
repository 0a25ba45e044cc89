/*
 * Backs a list with a string array of city names; getItem returns the name itself. Each bind, for
 * a new or a recycled row, writes the name into the row's text view.
 */
package com.dratavik.hhmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratavik.hhmusic.activity.R;

/** The city names of a province, one a row. */
public class CityListAdapter extends BaseAdapter {
	private Context context;
	private String[] cities;

	public CityListAdapter(Context context, String[] cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		// The array must be non-null; its length is the row count.
		return cities.length;
	}

	@Override
	public Object getItem(int position) {
		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, because the list adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.select_city_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.select_city_item_name_tv)).setText(cities[position]);
		return convertView;
	}
}
