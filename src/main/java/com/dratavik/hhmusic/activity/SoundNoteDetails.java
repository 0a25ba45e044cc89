/*
 * Shows one sound note, fetched by its hid, and plays its audio. initData asks for the detail once
 * initViews has read hid from the intent. The "diaryDetail" reply fills in the text, loads the
 * cover and prepares the audio without blocking. Once the audio is prepared, playback starts, the
 * top and bottom bars animate out and their buttons are disabled until a tap on the cover brings
 * them back. The player is a static field shared by every instance: releasePlayer stops and nulls
 * it on back, on a new intent and on destroy, and the next detail reply creates a new one. Praise,
 * report, comment and share all act on the current hid.
 */
package com.dratavik.hhmusic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.PraiseCountBean;
import com.dratavik.hhmusic.bean.ShareSoundNoteBean;
import com.dratavik.hhmusic.bean.SquareBean;
import com.dratavik.hhmusic.utils.ImageLoader;

/**
 * 
 * 音记详情页
 *
 */
public class SoundNoteDetails extends BaseActivity implements OnClickListener {
	private ImageView playImgIv, playingBackIv, reportIv, zanIv, playIv, shareIv, commentIv;
	private TextView timeTv, cityTv, weatherTv, nameTv, zanTv, shareTv, commentTv;
	private RelativeLayout titleRl, bottomRl;
	/**
	 * Static, so one player is shared by all instances; after releasePlayer it is null until
	 * onDataLoaded creates a new one.
	 */
	private static MediaPlayer mediaPlayer = new MediaPlayer();
	private static SoundNoteDetails instance = new SoundNoteDetails();
	private Animation translateTopOut, translateBottomOut, alphaAnim, translateTopIn, translateBottomIn, scaleAnim;
	/**
	 * True while the title and bottom bars are on screen; taps on the cover flip it, and
	 * onPrepared sets it false when it hides them.
	 */
	private boolean bottomShown = false;
	RequestManager noteRequest;
	String hid;
	Dialog reportDialog;
	/**
	 * Items of the report type list built in onClick; the last entry is a cancel choice.
	 */
	String[] reportReasons = { "版权", "色情", "政治", "暴力", "取消" };

	public static SoundNoteDetails getInstance() {
		return instance;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance gets a new hid here, so the old audio is stopped and released first
		// and the next detail reply builds a fresh player.
		releasePlayer();
		dismissLoading();
		titleRl.startAnimation(translateTopIn);
		bottomRl.startAnimation(translateBottomIn);
		bottomShown = true;
		hid = intent.getStringExtra("hid");
		noteRequest.requestDiaryDetail(hid, "diaryDetail");
	}

	@Override
	public void initViews() {
		this.setContentView(R.layout.activity_sound_note_details);
		// initData sends the first request with this value, so initViews has to run before it.
		hid = getIntent().getStringExtra("hid");
		playImgIv = (ImageView) findViewById(R.id.square_play_img_iv);
		titleRl = (RelativeLayout) findViewById(R.id.note_square_title_rl);
		bottomRl = (RelativeLayout) findViewById(R.id.note_square_bottom_rl);
		playingBackIv = (ImageView) findViewById(R.id.note_square_playing_back_iv);
		reportIv = (ImageView) findViewById(R.id.note_square_report_iv);
		timeTv = (TextView) findViewById(R.id.note_square_time_tv);
		cityTv = (TextView) findViewById(R.id.note_square_city_tv);
		weatherTv = (TextView) findViewById(R.id.note_square_weather_tv);
		nameTv = (TextView) findViewById(R.id.note_square_name_tv);
		zanIv = (ImageView) findViewById(R.id.note_square_bottom_zan_iv);
		zanTv = (TextView) findViewById(R.id.note_square_bottom_zan_tv);
		playIv = (ImageView) findViewById(R.id.note_square_play_iv);
		shareIv = (ImageView) findViewById(R.id.note_square_share_iv);
		shareTv = (TextView) findViewById(R.id.note_square_share_tv);
		commentIv = (ImageView) findViewById(R.id.note_square_comment_iv);
		commentTv = (TextView) findViewById(R.id.note_square_comment_tv);

		translateTopOut = AnimationUtils.loadAnimation(this, R.anim.note_square_details_translate_top_out);
		translateBottomOut = AnimationUtils.loadAnimation(this, R.anim.note_square_details_translate_bottom_out);
		alphaAnim = AnimationUtils.loadAnimation(this, R.anim.note_square_details_alpha);
		translateTopIn = AnimationUtils.loadAnimation(this, R.anim.note_square_details_translate_top_in);
		translateBottomIn = AnimationUtils.loadAnimation(this, R.anim.note_square_details_translate_bottom_in);
		scaleAnim = AnimationUtils.loadAnimation(this, R.anim.note_details_scale);
	}

	@Override
	public void initData() {
		// Replies come back through onDataLoaded, carrying the tag passed as the last argument of
		// each request.
		noteRequest = new RequestManager(this, this);
		noteRequest.requestDiaryDetail(hid, "diaryDetail");
	}

	@Override
	public void initList() {
	}

	@Override
	public void setListeners() {
		playingBackIv.setOnClickListener(this);
		reportIv.setOnClickListener(this);
		zanIv.setOnClickListener(this);
		playIv.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		playImgIv.setOnClickListener(this);
		commentIv.setOnClickListener(this);
	}

	private SquareBean bean;
	private boolean praised = false;

	@Override
	public void onDataLoaded(String tag, Object data) {
		super.onDataLoaded(tag, data);
		PraiseCountBean praiseBean;
		// Runs for every reply, which also closes the loading shown by a praise tap.
		dismissLoading();
		if ("diaryDetail".equals(tag)) {
			bean = (SquareBean) data;
			bindSquare(bean);
			ImageLoader.getInstance(this).loadImage(playImgIv, bean.getCoverUrl(), "720", "631", "1");
			// Resets the icon, since the note shown before may have left it on pause.
			playIv.setImageResource(R.drawable.note_square_play);
			try {
				// This loading stays up until onPrepared dismisses it.
				showLoading();
				// The player is null after releasePlayer, for example after onNewIntent, so it is
				// rebuilt here.
				if (mediaPlayer == null)
					mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(bean.getDiaryUrl());
				// Returns at once; playback starts later in PreparedListener.onPrepared.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new PreparedListener());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("cancelPraise".equals(tag)) {
			praiseBean = (PraiseCountBean) data;
			// The icon and praised flag were already flipped in onClick; the reply only supplies
			// the server's count.
			zanTv.setText(praiseBean.getPraiseCount());
		} else if ("Praise".equals(tag)) {
			praiseBean = (PraiseCountBean) data;
			zanTv.setText(praiseBean.getPraiseCount());
		}else if("doReport".equals(tag)){
			showToast("举报成功");
		}
	}

	/**
	 * 绑定数据
	 */
	protected void bindSquare(SquareBean bean) {
		timeTv.setText(bean.getSaveTime());
		cityTv.setText(bean.getCity());
		weatherTv.setText(bean.getWeather());
		nameTv.setText(bean.getTitle());
		zanTv.setText(bean.getPraiseCount());
		// 1 means the user already praised this note; any other value counts as not praised.
		if(bean.getIsPraise()==1){// 是否已赞
			zanIv.setImageResource(R.drawable.note_square_zaned);
			praised = true;
		}else{
			zanIv.setImageResource(R.drawable.note_square_zan);
			praised = false;
		}
		shareTv.setText(bean.getShareCount());
		// From here on praise, comment and share use the hid the server returned.
		hid = bean.getHid();
		commentTv.setText(bean.getCommentCount());
	}

	/**
	 * The cover and comment icon are left enabled, so a tap on the cover can still bring the bars
	 * back.
	 */
	public void disableControls() {
		playingBackIv.setEnabled(false);
		reportIv.setEnabled(false);
		zanIv.setEnabled(false);
		playIv.setEnabled(false);
		shareIv.setEnabled(false);
	}

	public void enableControls() {
		playingBackIv.setEnabled(true);
		reportIv.setEnabled(true);
		zanIv.setEnabled(true);
		playIv.setEnabled(true);
		shareIv.setEnabled(true);
	}

	private class PreparedListener implements OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Starts the audio, hides both bars, plays the cover's scale animation and disables
			// the bar buttons. It then registers the completion listener so the icon returns to
			// play at the end.
			SoundNoteDetails.this.dismissLoading();
			mediaPlayer.start();// 开始播放
			playIv.setImageResource(R.drawable.note_square_pause);
			animateTitleOut();
			bottomRl.startAnimation(translateBottomOut);
			playImgIv.startAnimation(scaleAnim);
			disableControls();
			bottomShown = false;
			mediaPlayer.setOnCompletionListener(new CompletionListener());
		}

	}

	private class CompletionListener implements
			android.media.MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Only the icon changes; the player stays usable, so a later play tap calls start()
			// and plays the audio again from the beginning.
			playIv.setImageResource(R.drawable.note_square_play);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.square_play_img_iv:
			// If the bars are shown, a tap hides them and disables their buttons; otherwise it
			// slides them back in and enables the buttons.
			if (bottomShown) {
				disableControls();
				animateTitleOut();
				bottomRl.startAnimation(translateBottomOut);
				bottomShown = false;
			} else {
				enableControls();
				titleRl.startAnimation(translateTopIn);
				bottomRl.startAnimation(translateBottomIn);
				bottomShown = true;
			}
			break;
		case R.id.note_square_playing_back_iv:
			// Same steps as the back key in onKeyDown.
			releasePlayer();
			dismissLoading();
			titleRl.startAnimation(translateTopIn);
			bottomRl.startAnimation(translateBottomIn);
			bottomShown = true;
			SoundNoteDetails.this.finish();
			break;
		case R.id.note_square_report_iv:
			showReportDialog();
			break;
		case R.id.note_square_bottom_zan_iv:
			if(isLoggedIn()){
				showLoading();
				// Sends "2" to cancel a praise and "1" to praise, and flips the icon and flag
				// before the reply arrives.
				if(praised){// 是否已赞
					noteRequest.requestPraise(hid, "2", "cancelPraise");
					zanIv.setImageResource(R.drawable.note_square_zan);
					praised = false;
				}else{
					noteRequest.requestPraise(hid, "1", "Praise");
					zanIv.setImageResource(R.drawable.note_square_zaned);
					praised = true;
				}
			}else{
				toLogin();
			}
			break;
		case R.id.note_square_comment_iv://评论
			// The comment screen reads the note id under the key "id", not "hid".
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("id", hid);
			startActivity(intent);
			break;
		case R.id.note_square_play_iv:
			// Toggles between pause and resume without preparing again; before the detail's audio
			// there is no player to toggle.
			if (mediaPlayer == null) {
				break;
			}
			if (mediaPlayer.isPlaying()) {
				playIv.setImageResource(R.drawable.note_square_play);
				mediaPlayer.pause();
			} else {
				playIv.setImageResource(R.drawable.note_square_pause);
				mediaPlayer.start();
			}
			break;
		case R.id.note_square_share_iv:
			// bean is set only by the diaryDetail reply: before it there is nothing to share.
			if (bean == null) {
				break;
			}
			if(isLoggedIn()){
				ShareSoundNoteBean shareBean = new ShareSoundNoteBean();
				shareBean.setTitle(bean.getTitle());
				shareBean.setImg_url(bean.getCoverUrl());
				shareBean.setLink_url(bean.getShareUrl());
				shareBean.setSong_url(bean.getDiaryUrl());
				shareBean.setShareBrief(bean.getShareBrief());
				Intent shareIntent = new Intent(this, ShareActivity.class);
				// Adding "" turns the hid into a String whatever type the bean returns.
				shareIntent.putExtra("hid", bean.getHid() + "");
				shareIntent.putExtra("shareType","3");
				shareIntent.putExtra("soundNoteBean", shareBean);
				startActivity(shareIntent);
			}else{
				showToast("请先登录");
				openActivity(AccountActivity.class);
			}
			break;
		// This view belongs to the report dialog, which registers this activity as its click
		// listener in showReportDialog.
		case R.id.choose_report_rl:
			new AlertDialog.Builder(this).setTitle("举报类型")
			.setItems(reportReasons, new ReportTypeListener(this)).show();
			break;
		case R.id.choose_report_cancel_rl:
			// reportDialog is set by showReportDialog, the only place this button gets a listener.
			reportDialog.dismiss();
			break;
		}
	}

	/**
	 * 隐藏顶部控件动画
	 */
	public void animateTitleOut() {
		// Runs the slide-out and fade together; fillAfter keeps the title hidden after the
		// animation ends.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateTopOut);
		animationSet.addAnimation(alphaAnim);
		animationSet.setFillAfter(true);
		titleRl.setAnimation(animationSet);animationSet.startNow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases the audio, resets the bars and finishes, returning false; any other key
		// goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releasePlayer();
			dismissLoading();
			titleRl.startAnimation(translateTopIn);
			bottomRl.startAnimation(translateBottomIn);
			bottomShown = true;
			SoundNoteDetails.this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 释放播放器资源
	 */
	public void releasePlayer() {
		if (mediaPlayer != null) {
			// Stops and releases the player, then nulls the field so repeat calls do nothing and
			// onDataLoaded knows to build a new one.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}
	/**
	 * 举报类型弹出框
	 */
	private void showReportDialog() {
		// A new dialog is built on each call, shown full width at the bottom of the screen at 0.85
		// alpha.
		View view = View.inflate(this, R.layout.report_bottom_dialog, null);
		view.findViewById(R.id.choose_report_rl).setOnClickListener(this);
		view.findViewById(R.id.choose_report_cancel_rl).setOnClickListener(this);

		reportDialog = new Dialog(this, R.style.Dialog);
		reportDialog.setContentView(view);
		reportDialog.setCanceledOnTouchOutside(true);
		
		Window window = reportDialog.getWindow();
		LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;
		wl.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 设置窗口弹出动画
		reportDialog.show();
	}
}
