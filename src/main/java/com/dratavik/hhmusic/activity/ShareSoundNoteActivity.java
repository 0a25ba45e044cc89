/*
 * Lets the user share a sound note to WeChat friends, WeChat Moments, Sina Weibo, QQ or QZone
 * through ShareSDK. initViews binds the views and initialises the SDK. initData then reads hid,
 * activeId and a ShareSoundNoteBean from the starting intent and shows its title and cover, so
 * initViews must run first. Each tap on a platform goes through onClick to one share method.
 * Except for Weibo, each method first reports the share through recordShare and then builds that
 * platform's ShareParams from the cached bean fields. A shared ShareResultListener reacts to the
 * outcome, and both the back image and the back key return to TimerShaftActivity when activeId is
 * "0".
 */
package com.dratavik.hhmusic.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.bean.ShareSoundNoteBean;
import com.dratavik.hhmusic.utils.AppInstallUtils;
import com.dratavik.hhmusic.utils.AppManager;
import com.dratavik.hhmusic.utils.ImageLoader;
import com.dratavik.hhmusic.utils.PrefUtils;

import java.util.HashMap;

/**
 * 分享活音手帐
 */
public class ShareSoundNoteActivity extends BaseActivity implements OnClickListener{
	/**
	 * Bound in initViews; the back image and the five platform texts are the click targets wired
	 * in bindListeners.
	 */
	private ImageView backImage;
	private ImageView coverImage;
	private TextView titleText;
	private TextView wechatText;
	private TextView wechatMomentsText;
	private TextView weiboText;
	private TextView qqText;
	private TextView qqZoneText;
	
	/**
	 * Sent as the first argument of every recordShare call.
	 */
	private String hid;
	/**
	 * Normalised to "0" in initData when the extra is absent or empty; "0" makes both back paths
	 * open TimerShaftActivity before finishing.
	 */
	private String activeId;
	/**
	 * Set to "Diary" in initData and passed as the type argument of recordShare.
	 */
	String diaryType;
	/**
	 * Share title, brief and the three URLs come from the intent's ShareSoundNoteBean and are
	 * reused unchanged by every share method.
	 */
	private String shareTitle;
	private String shareBrief;
	private String imgUrl;
	private String songUrl;
	private String linkUrl;
	private RequestManager apiClient;
	/**
	 * Read from preferences when the activity object is constructed, "-1" if no id is stored;
	 * forwarded to TimerShaftActivity on back.
	 */
	String userId = PrefUtils.getString("userid", "-1");
	/**
	 * Receives message 1301 from ShareResultListener when a share completes.
	 */
	Handler handler = new ShareSoundNoteHandler(this);

	@Override
	public void initViews() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_share_sound_note);
		// initialize shareSDK
		ShareSDK.initSDK(this);
		
		backImage = (ImageView) findViewById(R.id.share_sound_note_back_iv);
		coverImage = (ImageView) findViewById(R.id.share_sound_note_cover_iv);
		titleText = (TextView) findViewById(R.id.share_sound_note_title_tv);
		wechatText = (TextView) findViewById(R.id.share_sound_note_wechat_tv);
		wechatMomentsText = (TextView) findViewById(R.id.share_sound_note_wechatm_tv);
		weiboText = (TextView) findViewById(R.id.share_sound_note_weibo_tv);
		qqText = (TextView) findViewById(R.id.share_sound_note_qq_tv);
		qqZoneText = (TextView) findViewById(R.id.share_sound_note_qqzone_tv);
	}

	@Override
	public void initData() {
		// The activity is both context and result receiver, so each request's final tag (here
		// always "doShare") comes back as msg in onDataResult.
		apiClient = new RequestManager(this, this);
		// intent
		Intent intent = getIntent();
		hid = intent.getStringExtra("hid");
		activeId = intent.getStringExtra("activeId");
		// Covers both a missing extra (null) and an empty string, e.g. no "activeId" extra gives
		// "0".
		if(TextUtils.isEmpty(activeId)){
			activeId = "0";
		}
		diaryType = "Diary";
		// get shareSoundNoteBean
		ShareSoundNoteBean shareSoundNoteBean = (ShareSoundNoteBean) intent.getSerializableExtra("soundNoteBean");
		// Precondition: the intent must carry a "soundNoteBean" extra, since its fields are read
		// here without a check.
		shareTitle = shareSoundNoteBean.getTitle();
		shareBrief = shareSoundNoteBean.getShareBrief();
		imgUrl = shareSoundNoteBean.getImg_url();
		songUrl = shareSoundNoteBean.getSong_url();
		linkUrl = shareSoundNoteBean.getLink_url();
		Log.e("tag","shareSoundNoteBean=="+shareTitle +","+ shareBrief +","+ imgUrl +","+ songUrl +","+ linkUrl);
		// titleText
		titleText.setText(shareTitle);
		// coverImage
		ImageLoader.with(this).load(coverImage, imgUrl, "267", "267", "1");
	}

	/**
	 * Base handling runs first for every result, then the tag is compared; share records arrive
	 * with the tag "doShare".
	 */
	public void onDataResult(String msg, Object result) {
		super.onDataResult(msg, result);
		if("doShare".equals(msg)){
		}
	}
	
	@Override
	public void initExtra() {
		
	}

	@Override
	public void bindListeners() {
		// All six views share this activity's onClick, which dispatches on the view id.
		backImage.setOnClickListener(this);
		wechatText.setOnClickListener(this);
		wechatMomentsText.setOnClickListener(this);
		weiboText.setOnClickListener(this);
		qqText.setOnClickListener(this);
		qqZoneText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_sound_note_back_iv: // 返回
			// Only when no activity id was supplied ("0") is TimerShaftActivity opened with the
			// stored userId; in every case this screen then finishes.
			if("0".equals(activeId)){
				Intent intent = new Intent(this, TimerShaftActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);		
			}
			finish();					
			break;
		// 微信好友
		case R.id.share_sound_note_wechat_tv:
			shareToWechat();
			break;
		// 朋友圈
		case R.id.share_sound_note_wechatm_tv:
			shareToWechatMoments();
			break;
		// 新浪微博
		case R.id.share_sound_note_weibo_tv:
			shareToWeibo();
			break;
		// QQ好友
		case R.id.share_sound_note_qq_tv:
			shareToQq();
			break;
		// QQ空间
		case R.id.share_sound_note_qqzone_tv:
			shareToQZone();
			break;
		default: break;
		}
	}
	
	/**
	 * wechat
	 */
	public void shareToWechat() {
        // Checks for the WeChat package first; when it is absent the user only sees a toast, and
        // no share is recorded.
        if(AppInstallUtils.isAppInstalled(this, "com.tencent.mm")){
        	// The record is sent before the SDK is invoked, so it is counted even if the user then
        	// cancels or the share fails.
        	apiClient.recordShare(hid, "WeixiSession", diaryType, "doShare");
            String url = linkUrl;
            Wechat.ShareParams sp = new Wechat.ShareParams();   
            sp.title = shareTitle;   
            sp.text = shareBrief;
            // With no song the link is shared as a web page; with a song the type becomes music
            // and the song URL is attached, while the link and image are set in both cases.
            if(TextUtils.isEmpty(songUrl)){
    	        sp.shareType = Platform.SHARE_WEBPAGE;
            } else {
    	        sp.shareType = Platform.SHARE_MUSIC;
    	        sp.setMusicUrl(songUrl);
            }
 	        sp.url = url;     
 	        sp.imageUrl = imgUrl;
 	        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);   
	        // A new listener per share; its callbacks decide what happens after WeChat returns.
	        weChat.setPlatformActionListener(new ShareResultListener());
	        weChat.share(sp);      
        }else{
        	showToast("尚未安装微信客户端");
        }
	}
	
	/**
	 * 微信朋友圈
	 */
	public void shareToWechatMoments(){
        // Same flow as shareToWechat, with the Moments platform and the record name
        // "WeixiTimeline".
        if(AppInstallUtils.isAppInstalled(this, "com.tencent.mm")){
        	apiClient.recordShare(hid, "WeixiTimeline", diaryType, "doShare");
            String url = linkUrl;
       		Platform wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
       		wechatMoments.setPlatformActionListener(new ShareResultListener());

    		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
    		sp.title = shareTitle;   
    		sp.text = shareBrief;
	  		if(TextUtils.isEmpty(songUrl)){
 	  			sp.shareType = Platform.SHARE_WEBPAGE;
      		}else{
     			sp.shareType = Platform.SHARE_MUSIC;   
     			sp.setMusicUrl(songUrl);
    		}
      		sp.url = url;     
     		sp.imageUrl = imgUrl;	
     		wechatMoments.share(sp);
        }else{
			showToast("尚未安装微信客户端");
		}	
	}
	
	/**
	 * weibo
	 */
	public void shareToWeibo(){
		// Weibo has no install check and no recordShare call; title, brief and link are folded
		// into one text, e.g. title "A", brief "B", link L gives "分享一个链接 A B 查看地址>>> L
		// (通过#哼哼音乐#分享)".
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText("分享一个链接 "+ shareTitle +" "+ shareBrief +" 查看地址>>> "+ linkUrl + " (通过#哼哼音乐#分享)");
		sp.setUrl(linkUrl);
        sp.imageUrl = imgUrl;
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(new ShareResultListener());
        sinaWeibo.share(sp);
	}
	
	/**
	 * qq
	 */
	public void shareToQq(){
		// QQ is shared without an install check; the record is sent first, under "QQ".
		apiClient.recordShare(hid, "QQ", diaryType, "doShare");
		String url = linkUrl;
    	Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
    	qq.setPlatformActionListener(new ShareResultListener());
    	QQ.ShareParams sp = new QQ.ShareParams();
		sp.title = shareTitle;
	  	sp.text = shareBrief;
		// QQ takes the link as titleUrl, and the share type is set only when a song exists,
		// leaving the params' default type otherwise.
		sp.titleUrl = url;
		if(!TextUtils.isEmpty(songUrl)){
			sp.setShareType(Platform.SHARE_MUSIC);		
			sp.setMusicUrl(songUrl);
		}
	  	sp.imageUrl = imgUrl;
	    qq.share(sp);
	}
	
	/**
	 * qzone
	 */
	public void shareToQZone(){
		// Same shape as shareToQq, recorded as "QQSpace" and sent to the QZone platform.
		apiClient.recordShare(hid, "QQSpace", diaryType, "doShare");
		String url = linkUrl;
    	Platform space = ShareSDK.getPlatform(this,QZone.NAME);
    	space.setPlatformActionListener(new ShareResultListener());
    	QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = shareTitle;
  		sp.text = shareBrief;
		sp.titleUrl = url;   
		if(!TextUtils.isEmpty(songUrl)){
			sp.setShareType(Platform.SHARE_MUSIC);		
			sp.setMusicUrl(songUrl);
		}
  		sp.imageUrl = imgUrl;
    	space.share(sp);
	}
	
	/**
	 * On completion it posts 1301 to the handler and then calls AppManager's finishAll; on error
	 * it calls finishAll without a message; a cancel leaves the user on this screen.
	 */
	public class ShareResultListener implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
			handler.sendEmptyMessage(1301);
			AppManager.getInstance().finishAll();
		}
		
		@Override
		public void onError(Platform platform, int i, Throwable throwable) {		
			AppManager.getInstance().finishAll();
		}
		
		@Override
		public void onCancel(Platform platform, int i) {		
		}		
	}
	
	/**
	 *  press back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key mirrors the back image, and super.onKeyDown is not called for it.
	    if (keyCode == KeyEvent.KEYCODE_BACK){
	    	if("0".equals(activeId)){
				Intent intent = new Intent(this, TimerShaftActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);		
			}
	    	finish();
	        return false;
	    }else {
	        return super.onKeyDown(keyCode, event);
	    }
	}	

}
