/*
 * Returns the tapped city to the calling page. It reads the province from the "provice" extra,
 * appends the city at the tapped position, and finishes with RESULT_OK and a "city" extra.
 */
package com.dratavik.hhmusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {

	final SelectCityActivity activity;
	/**
	 * 城市item点击事件
	 * @param selectCity 城市选择页
	 */
	CityItemClickListener(SelectCityActivity selectCity) {
		this.activity = selectCity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 取出前一个页面跳转传递的省
		String province = activity.getIntent().getStringExtra("provice");
		// 拼接省和市
		Intent i = new Intent();
		// Province and city are joined with no separator; for example, "A" and "B" give "AB".
		i.putExtra("city", province + activity.cities[position]);
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}
