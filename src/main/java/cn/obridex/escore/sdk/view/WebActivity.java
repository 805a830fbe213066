/*
 * Shows the ad_url of the ad stored in AppConfig.webWallInfo in a full-screen WebView.
 */
package cn.obridex.escore.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.obridex.escore.sdk.AppConfig;

/**
 * Opens the ad_url of AppConfig.webWallInfo.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// The static field must be set before this activity starts; it is read only once, here.
		webView.loadUrl(AppConfig.webWallInfo.ad_url);
	}
}
