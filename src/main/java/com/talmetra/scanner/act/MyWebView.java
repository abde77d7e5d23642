/*
 * Keeps the WebView so back can step through its history before closing.
 */
package com.talmetra.scanner.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of a scanned code that no screen of the app handles (the "url" extra); links
 * open in the same view, and back steps back through them before closing.
 */
public class MyWebView extends Activity {
	private WebView web;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps followed links inside this view instead of handing
		// them to a browser.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back goes to the previous page while there is one, and only then closes the screen.
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
