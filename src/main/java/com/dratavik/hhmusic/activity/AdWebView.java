/*
 * Displays a web page whose address comes from the "htmUrl" intent extra, and closes through
 * AdWebCloseListener when the back icon is tapped; BaseActivity calls initView before
 * setListeners, so the icon exists when its listener is set.
 */
package com.dratavik.hhmusic.activity;

import android.webkit.WebView;
import android.widget.ImageView;

import com.dratavik.hhmusic.R;

public class AdWebView extends BaseActivity {

	WebView webView;
	ImageView backButton;

	@Override
	public void initView() {
		setContentView(R.layout.activity_adview);
		String htmUrl = getIntent().getExtras().getString("htmUrl");
		webView = (WebView) findViewById(R.id.ad_webview);
		webView.loadUrl(htmUrl);
		backButton = (ImageView) findViewById(R.id.topbackbar_back_iv);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initState() {

	}

	@Override
	public void setListeners() {
		backButton.setOnClickListener(new AdWebCloseListener(this));
	}
}
