/*
 * Lets the user pick accompaniment or lyrics, based on the "acc_lrc" extra. "acc" shows an
 * expandable list filled by the "allAcc" reply, and "lrc" shows a list filled by "allLrc" with a
 * footer linking to the user's lyrics and lyric collection. Replies from RequestManager reach
 * onResponse by action name. Tapping a lyric opens SongInfoTabActivity. The back button, the back
 * key and the random button either return toward lyric editing, when AppConfig.isFromLyricsEdit is
 * set for "acc", or set HHApplication.pendingSong and open TestRecordActivity.
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavik.hhmusic.adapter.AccTypeExpandAdapter;
import com.dratavik.hhmusic.adapter.ChooseLrcAdapter;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.ChooseLrcBean;
import com.dratavik.hhmusic.utils.AppConfig;
import com.dratavik.hhmusic.utils.StatusBarUtils;
import com.dratavik.hhmusic.utils.location.LocationHelper;

import java.util.List;

public class OptionalAccAllActivity extends BaseActivity implements View.OnClickListener {

	private TextView backTextView;
	private TextView titleTextView;
	private TextView randomTextView;
	private ExpandableListView accExpandList;
	private ListView lrcListView;

	private RequestManager dataLoader;
	private String accLrcType;
	/**
	 * Kept so a tapped position can be mapped back to its row. The list has no header, so position
	 * equals index.
	 */
	List<ChooseLrcBean> lrcList;
	private HHApplication app;

	@Override
	public void initView() {
		accLrcType = getIntent().getStringExtra("acc_lrc");
		StatusBarUtils.setContentView(this, R.layout.activity_choose_accompany, R.id.optional_music_three_level_status_bar_height_tv);
		LocationHelper.getInstance().setAlpha(30).setColor(Color.parseColor("#131313")).apply(this);
		backTextView = (TextView) findViewById(R.id.choose_acc_back_tv);
		titleTextView = (TextView) findViewById(R.id.choose_acc_title_tv);
		randomTextView = (TextView) findViewById(R.id.choose_acc_radom_tv);
		accExpandList = (ExpandableListView) findViewById(R.id.choose_acc_exlv);
		lrcListView = (ListView) findViewById(R.id.choose_lrc_lv);
		app = (HHApplication) getApplication();
	}

	@Override
	public void initData() {
		dataLoader = new RequestManager(this,this);
		
		// An empty or unknown type changes neither list's visibility and sends no request.
		if (!TextUtils.isEmpty(accLrcType)) {
			if ("acc".equals(accLrcType)) {
				lrcListView.setVisibility(View.GONE);
				accExpandList.setVisibility(View.VISIBLE);
				dataLoader.getAllByType("beat", "allAcc");
			} else if ("lrc".equals(accLrcType)) {
				accExpandList.setVisibility(View.GONE);
				lrcListView.setVisibility(View.VISIBLE);
				View footer = View.inflate(this, R.layout.activity_optional_acc_all_foot_view, null);
				footer.findViewById(R.id.choose_lrc_footer_my_collection).setOnClickListener(this);
				footer.findViewById(R.id.choose_lrc_footer_my_lyric).setOnClickListener(this);
				// The footer is added as not selectable, so taps on it reach only its two buttons
				// and never the item listener. It is added before onResponse sets the adapter.
				lrcListView.addFooterView(footer, null, false);
				
				dataLoader.getAllByType("lrc", "allLrc");
			}
		}
	}

	@Override
	public void onResponse(String action, Object obj) {
		super.onResponse(action, obj);

		if ("allAcc".equals(action)) {
			titleTextView.setText("选择伴奏");
			// The element type is not checked here; AccTypeExpandAdapter receives the raw list as
			// it is.
			List choosePlayType = (List) obj;
			AccTypeExpandAdapter expandAdapter = new AccTypeExpandAdapter(this,choosePlayType);			
			accExpandList.setAdapter(expandAdapter);
		} else if ("allLrc".equals(action)) { //歌词列表返回
			titleTextView.setText("选择歌词");
			lrcList = (List<ChooseLrcBean>) obj;
			ChooseLrcAdapter lrcAdapter = new ChooseLrcAdapter(this,lrcList);
			lrcListView.setAdapter(lrcAdapter);
		}
	}

	@Override
	public void processLogic() {

	}

	@Override
	public void setListener() {
		backTextView.setOnClickListener(this);
		randomTextView.setOnClickListener(this);
		
		lrcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OptionalAccAllActivity.this, SongInfoTabActivity.class);
				intent.putExtra("lrcImageSrc", lrcList.get(position).getImgSrc());
				intent.putExtra("id", lrcList.get(position).getId());
				intent.putExtra("satisfied", "satisfied");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_acc_back_tv:
			// The non-short-circuit & evaluates both booleans, with the same result as &&. When
			// coming from lyric editing, this screen just closes and clears the flag. Otherwise
			// recording opens with pendingSong "8".
			if ("acc".equals(accLrcType) & AppConfig.isFromLyricsEdit) {
				finish();
				AppConfig.isFromLyricsEdit = false;
				return;
			} 
				app.pendingSong = "8";
				openActivity(TestRecordActivity.class);
				finish();
			
			break;
		case R.id.choose_acc_radom_tv:
			if (!TextUtils.isEmpty(accLrcType)) {
				// When coming from lyric editing, the random choice goes back to lyric editing.
				// Otherwise pendingSong is set to "7" for lyrics or "6" for accompaniment. Any
				// other type leaves it unchanged.
				if ("acc".equals(accLrcType) & AppConfig.isFromLyricsEdit) {
					Intent intent = new Intent(this, LyricsEditActivity.class);
					intent.putExtra("random", "random");
					startActivity(intent);
					AppConfig.isFromLyricsEdit = false;
					finish();
					return;
				} else {
					if ("lrc".equals(accLrcType)) {
						app.pendingSong = "7";
					} else if ("acc".equals(accLrcType)) {
						app.pendingSong = "6";
					}
				}
			}
			// Reached for "lrc", for "acc" outside lyric editing and for an empty type; in the
			// empty case pendingSong keeps its earlier value.
			startActivity(new Intent(this, TestRecordActivity.class));
			finish();
			break;
		case R.id.choose_lrc_footer_my_lyric:
			if (isLoggedIn()) {
				// Both footer buttons need a login first. The next screen opens only from
				// locationOpened, so nothing happens here if the location service is not turned
				// on.
				LocationHelper.getInstance().checkLocationService(this, new LocationHelper.OnOpenLocationServiceListener(){
					@Override
					public void locationOpened() {
						Intent intent = new Intent(OptionalAccAllActivity.this, NewOptionalMusicThreeLevelActivity.class);
						intent.putExtra("type", "4");
						startActivity(intent);
					}
				});
			} else {
				// Without a login, the account screen opens instead of the lyric list.
				openActivity(AccountActivity.class);
			}
			
			break;
		case R.id.choose_lrc_footer_my_collection:
			if (isLoggedIn()) {
				LocationHelper.getInstance().checkLocationService(this, new LocationHelper.OnOpenLocationServiceListener(){
					@Override
					public void locationOpened() {
						Intent intent = new Intent(OptionalAccAllActivity.this, NewOptionalMusicThreeLevelActivity.class);
						intent.putExtra("type", "5");
						startActivity(intent);
					}
				});
			} else {
				openActivity(AccountActivity.class);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Repeats the back-button choice after the default back handling from super.onBackPressed
		// has run.
		if ("acc".equals(accLrcType) & AppConfig.isFromLyricsEdit) {
			finish();
			AppConfig.isFromLyricsEdit = false;
		} else {
			app.pendingSong = "8";
			openActivity(TestRecordActivity.class);
			finish();
			
		}
	}

}
