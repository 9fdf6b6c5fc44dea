package com.callalin.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;

/**
 * Shows an NX.com page (ID or password search, real-name check, sign-up). A page that goes on to
 * the address given as EXTRA_RETURN_URL has done its job: the screen closes with RESULT_OK.
 */
public class NXNXComWebActivity extends NPActivity {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_RETURN_URL = "returnUrl";
	public static final String EMAIL = "email";
	public static final String NICKNAME = "nickname";

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonweb);
		final String returnUrl = getIntent().getStringExtra(EXTRA_RETURN_URL);
		webView = (WebView) findViewById(R.id.npcommon_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (returnUrl != null && url.startsWith(returnUrl)) {
					setResult(RESULT_OK);
					finish();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	public void onBackBtnClick(View v) {
		onBackPressed();
	}

	public void onCloseBtnClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
