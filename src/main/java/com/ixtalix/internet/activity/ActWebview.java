/*
 * Hosts a WebView that loads the "url" extra once the title bar, JavaScript and page client are
 * set up. Link navigation stays inside the view, and the view is torn down when the screen is
 * destroyed.
 */
package com.ixtalix.internet.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;

/**
 * Web page screen: extras "url" (the page) and "title" (shown in the title bar). Links open in
 * the same view; Back goes back through the pages first.
 */
public class ActWebview extends BaseActivity {
	private TopBar mTitleBar;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		initView();
		onCreateTitleBar();
		initEvents();
		// Loading comes last so the WebViewClient set in initEvents is already in place for the
		// first page and its redirects.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initView() {
		mTitleBar = (TopBar) findViewById(R.id.titlebar);
		mWebView = (WebView) findViewById(R.id.webview);
		mTitleBar.setTitle(getIntent().getStringExtra("title"));
	}

	@Override
	protected void onCreateTitleBar() {
		mTitleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initEvents() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes tapped links load in this view rather than in an outside
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super so its resources are freed while the activity
		// still exists.
		mWebView.destroy();
		super.onDestroy();
	}
}
