package com.dratavik.hhmusic.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.CityListAdapter;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView listView;
	@Override
	public void initViews() {
		setContentView(R.layout.activity_modifydistrict);
		listView = (ListView)findViewById(R.id.listview);
	}
	
	private CityListAdapter adapter;
	String[] cities;
	@Override
	public void initData() {
		String cityStr = getIntent().getStringExtra("city");
		if(cityStr!=null){
			// "A,B,C" gives three rows; String.split drops trailing empty entries, so "A,B," gives
			// two.
			cities = cityStr.split(",");
		}
		if(cities==null){
			// A missing extra yields an empty list, so the adapter never gets a null array.
			cities = new String[0];
		}
		adapter = new CityListAdapter(SelectCityActivity.this,cities);
	}
	@Override
	public void setupViews() {
		// Depends on listView from initViews and adapter from initData both being set first.
		listView.setAdapter(adapter);
		TextView title = (TextView)findViewById(R.id.titlebar_title_tv);
		title.setText(getIntent().getStringExtra("provice")+"");
	}
	
	@Override
	public void bindListeners(){
		findViewById(R.id.titlebar_back_view).setOnClickListener(this);
		listView.setOnItemClickListener(new CityItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_view:
			finish();
			break;

		default:
			break;
		}
	}
}
