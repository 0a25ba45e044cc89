/*
 * Hosts a web page named by intent extras and connects it to native screens. initWebView sets up
 * the WebView with JavaScript and storage, a chrome client that copies page titles into the header
 * and sends file-upload requests to an image picker, and UrlInterceptClient, which parses each
 * navigation URL and opens a native activity based on how the URL ends. The stored token goes in
 * as a cookie only when the page host matches the API host, and "huodong" pages also receive it as
 * a query parameter. uploadCallback carries a pending upload from openFileChooser to
 * onActivityResult under request code 1.
 */
package com.dratavik.hhmusic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavik.hhmusic.R;
import com.dratavik.hhmusic.api.RequestManager;
import com.dratavik.hhmusic.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint("JavascriptInterface")
public class ActivityDetails extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView backTv, titleTv, backTitleTv;
	private ImageView shareIv;
	private String url, hid, shareTitle, shareBrief, imgUrl, fromWhat, backWhat;
	/**
	 * Holds the page's pending upload between the chooser opening and onActivityResult. It is
	 * cleared after use, so each upload receives exactly one value.
	 */
	ValueCallback<Uri> uploadCallback;

	@Override
	public void initView() {
		setContentView(R.layout.activity_details);
		// url must be present: initWebView passes it to Uri.parse and initData loads it.
		url = getIntent().getStringExtra("url");
		hid = getIntent().getStringExtra("hid");
		shareTitle = getIntent().getStringExtra("title");
		shareBrief = getIntent().getStringExtra("shareBrief");
		imgUrl = getIntent().getStringExtra("imgUrl");
		fromWhat = getIntent().getStringExtra("fromWhat");
		backWhat = getIntent().getStringExtra("backWhat");
		initWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.activity_webview);
		backTv = (TextView) findViewById(R.id.activity_detail_top_back_tv);
		titleTv = (TextView) findViewById(R.id.activity_detail_top_headname_tv);
		shareIv = (ImageView) findViewById(R.id.huodong_share_iv);
		// Uses the same view id as backTv, so a non-empty backWhat replaces the back button's own
		// text.
		backTitleTv = (TextView) findViewById(R.id.activity_detail_top_back_tv);

		if (!TextUtils.isEmpty(backWhat)) {
			backTitleTv.setText(backWhat);
		}
		backTv.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 加载js
		// LOAD_NO_CACHE makes each load fetch from the network, so pages reflect the current token
		// and content.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleTv.setText(title);
			}

			// For Android < 3.0
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				uploadCallback = valueCallback;
				openFileChooserImpl(valueCallback);
			}

			// For Android >= 3.0
			public void openFileChooser(ValueCallback valueCallback, String acceptType) {
				uploadCallback = valueCallback;
				openFileChooserImpl(valueCallback);
			}

			// For Android >= 4.1
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				uploadCallback = valueCallback;
				openFileChooserImpl(valueCallback);
			}

			// 打开处理文件上传的页面
			private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				// Request code 1 must match the check in onActivityResult, or the page's upload
				// callback never gets an answer.
				startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
			}
		});
		webView.setWebViewClient(new UrlInterceptClient());
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.addJavascriptInterface(new JsBridge(), "hh");
		CookieSyncManager.createInstance(ActivityDetails.this);
		CookieManager cookieManager = CookieManager.getInstance();
		// With no stored token the value is just "TOKEN=" followed by an empty string.
		String cookieString = "TOKEN=" + PrefUtils.getString("usertoken", "");
		Log.v("tag", "cookieString set");
		// The token goes only to pages of the app's own service, never to an outside host.
		if (Uri.parse(RequestManager.baseUrl()).getHost().equals(Uri.parse(url).getHost())) {
			cookieManager.setCookie(url, cookieString);
		}
		CookieSyncManager.getInstance().sync();
		// Only the presence of the cookie is logged, never its value.
		String cookieValue_after = cookieManager.getCookie(url);
		Log.e("tag", "cookieValue_after set:" + !TextUtils.isEmpty(cookieValue_after));
	}

	/**
	 * 加载请求url
	 */
	@Override
	public void initData() {
		// Only "AD" and "huodong" load anything; any other fromWhat leaves the WebView empty. For
		// "huodong", a url of "/page" becomes "/page?token=" plus the stored token.
		if ("AD".equals(fromWhat)) {
			webView.loadUrl(url);
		} else if ("huodong".equals(fromWhat)) {
			webView.loadUrl(url + "?token=" + PrefUtils.getString("usertoken", ""));
		}
	}

	@Override
	public void requestData() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history and leaves the activity only when no earlier page
		// remains.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1) {
			if (null == uploadCallback)
				return;
			// A cancelled pick or a missing intent delivers null, which tells the page the chooser
			// closed without a file.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			uploadCallback.onReceiveValue(result);
			uploadCallback = null;
		}
	}

	/**
	 * 分享
	 */
	public void share() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("hid", hid + "");
		if ("AD".equals(fromWhat)) {
			intent.putExtra("shareType", "AD");
		} else if ("huodong".equals(fromWhat)) {
			intent.putExtra("shareType", "huodong");
		}
		// The shared link is the page url with "/share/1" appended, e.g. "/page" becomes
		// "/page/share/1".
		intent.putExtra("url", url + "/share" + "/1");
		intent.putExtra("title", shareTitle);
		intent.putExtra("shareBrief", shareBrief);
		intent.putExtra("imgUrl", imgUrl);
		startActivity(intent);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_detail_top_back_tv:
			onBackPressed();
			break;
		case R.id.huodong_share_iv:// 分享
			share();
			break;
		default:
			break;
		}
	}

	/**
	 * webview页面跳转监听
	 */
	public class UrlInterceptClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			/* 截取url中的字符串 解码?之后的参数字符串 */
			boolean canJump = true; // 是否可以跳转
			try {
				// Decoding happens before parsing, so the parameters are read as plain text. If
				// decoding fails, the raw url is used.
				url = URLDecoder.decode(url, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			/* 解析url中get参数名和值 */
			params.clear();
			// Without a "?", index is -1 and substring(0) parses the whole URL as the parameter
			// string.
			int index = url.indexOf("?");
			String getParamString = url.substring(index + 1);
			String[] paramsString = getParamString.split("&");

			if (paramsString.length > 0) {
				for (int i = 0; i < paramsString.length; i++) {
					String[] param = paramsString[i].split("=");
					// Pieces without "=" are skipped, and for "a=b=c" only "b" is kept. The action
					// name is therefore the last piece: "...?id=7&play" gives params {id=7}, and
					// the URL ends with "play".
					if (param.length >= 2) {
						String key = param[0];
						String value = param[1];
						params.put(key, value);
					}
				}
			}

			Log.e("tag", "url------------" + url);
			if (url.endsWith("setTitle")) {
				titleTv.setText(params.get("setTitle"));
			} else if (url.endsWith("stopMusic")) {
				BaseActivity.pauseMusicPlayer();
				BaseActivity.stopMusicPlayer();
				SoundNoteDetails.getInstance().releasePlayer();
			} else if (url.endsWith("login")) {
				// Opens the login screen. onResume later re-runs initWebView, which reapplies the
				// token cookie after the user returns.
				startActivityForResult(new Intent(ActivityDetails.this, AccountActivity.class), 1000);
			} else if (url.endsWith("joinActive")) { // 参加活动
				if (params.size() <= 0) {
					canJump = false;
				} else {
					String title = params.get("title");
					String type = params.get("type");
					// Type "2" opens the accompaniment list filtered by cate. Type "3" opens the
					// template screen for pcode. Any other type sets canJump false.
					if (params.size() > 0 & "2".equals(type)) { // 2代表伴奏库
						Intent intent = new Intent(ActivityDetails.this, OptionalAccAllActivity.class);
						intent.putExtra("acc_lrc", params.get("cate"));
						startActivity(intent);
					} else if (params.size() > 0 & "3".equals(type)) { // 代表模版
						Intent intent = new Intent(ActivityDetails.this, NewOptionalMusicThreeLevelActivity.class);
						intent.putExtra("hid", params.get("pcode"));
						intent.putExtra("type", "1"); // 1代表推荐
						intent.putExtra("title", title);
						startActivity(intent);
					} else {
						canJump = false;
					}
				}
			} else if (url.endsWith("play")) { // 播放
				if (params.size() > 0) {
					Intent intent = new Intent(ActivityDetails.this, SongDetailActivity.class);
					intent.putExtra("songId", params.get("id"));
					startActivity(intent);
				}
			} else if (url.endsWith("lrc")) { // 歌词详情
				if (params.size() > 0) {
					Intent intent = new Intent(ActivityDetails.this, LyricDetailActivity.class);
					intent.putExtra("lyric_id", params.get("id"));
					startActivity(intent);
				}
			} else if (url.endsWith("otherPersonInfo")) { // 用户主页
				if (params.size() > 0) {
					Intent intent = new Intent(ActivityDetails.this, OtherMyPersonalCenterActivity.class);
					intent.putExtra("userid", params.get("id"));
					startActivity(intent);
				}
			} else if (url.endsWith("diary")) { // 日记详情
				if (params.size() > 0) {
					Intent intent = new Intent(ActivityDetails.this, SoundNoteDetails.class);
					intent.putExtra("hid", params.get("id"));
					startActivity(intent);
				}
			} else if (url.endsWith("diaryActive")) { // 日记活动
				if (params.size() > 0) {
					// A cate of "1" opens SoundEffectActivity. A cate of "2" opens SoundDiary with
					// the page's tempType and cate. Any other cate, including a missing one, opens
					// SoundDiary with tempType "-1" and cate "0".
					if (!TextUtils.isEmpty(params.get("cate")) & "1".equals(params.get("cate"))) {
						Intent intent = new Intent(ActivityDetails.this, SoundEffectActivity.class);
						intent.putExtra("activeId", params.get("activeId"));
						startActivity(intent);
					} else {
						if (!TextUtils.isEmpty(params.get("cate")) & "2".equals(params.get("cate"))) {
							Intent intent = new Intent(ActivityDetails.this, SoundDiary.class);
							intent.putExtra("activeId", params.get("activeId"));
							intent.putExtra("tempType", params.get("tempType"));
							intent.putExtra("cate", params.get("cate"));
							startActivity(intent);
						} else {
							Intent intent = new Intent(ActivityDetails.this, SoundDiary.class);
							intent.putExtra("activeId", params.get("activeId"));
							intent.putExtra("tempType", "-1");
							intent.putExtra("cate", "0");
							startActivity(intent);
						}
					}
				}
			} else if (url.endsWith("recordActive")) { // 唱歌活动
				if (params.size() > 0) {
					String accId = params.get("accId");
					String lrcId = params.get("lrcId");
					String activeId = params.get("activeId");
					Intent intent = new Intent(ActivityDetails.this, TestRecordActivity.class);
					if (params.size() > 0) {
						// pendingSong is set to "3" and the ids are passed only when both accId
						// and lrcId are present; otherwise pendingSong is set to "8" and only
						// activeId travels on.
						if (!TextUtils.isEmpty(accId) && !TextUtils.isEmpty(lrcId)) {
							((HHApplication)getApplication()).pendingSong = "3";
							intent.putExtra("accId", accId);
							intent.putExtra("lrcId", lrcId);
						} else {
							((HHApplication)getApplication()).pendingSong = "8";
						}
						intent.putExtra("activeId", activeId);
					}
					startActivity(intent);
				}
			} else {
				canJump = false;
			}
			// true keeps the WebView on the current page because the URL was handled natively.
			// false lets the WebView load the URL itself, which happens for unmatched endings and
			// for rejected joinActive requests.
			return canJump;
		}
		/**
		 * One map is shared across all navigations and cleared at the start of each, so it holds
		 * only the current URL's parameters.
		 */
		HashMap<String, String> params = new HashMap<String, String>();
	}

	/**
	 * js 交互
	 */
	public class JsBridge {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initWebView runs on every resume, including the first one right after initView. Each run
		// reapplies the settings, the clients and the token cookie.
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed only after super.onDestroy has run.
		webView.destroy();
	}
}
