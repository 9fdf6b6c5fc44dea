/*
 * Drives the activity's on-screen state around each page load. A started load hides the close and
 * back buttons and shows the progress dialog. A finished load dismisses the dialog, shows close
 * and decides on back. A failed load sets the activity's error flag, so the finished page stays
 * hidden. Links starting with "http" stay in the current web view, with the session headers
 * dropped when the target host differs from the host of the activity's starting url; other schemes
 * go to the system as a view intent. All state it changes lives in the shared NXToyWebActivity
 * fields.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.Map;

import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXStringUtil;

public class NXToyBaseWebViewClient extends WebViewClient {
	/**
	 * Activity whose buttons, progress dialog, error flag and web view list this client reads and
	 * changes; the client keeps no other state.
	 */
	final NXToyWebActivity webActivity;

	public NXToyBaseWebViewClient(NXToyWebActivity context) {
		this.webActivity = context;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Each load starts clean; onReceivedError marks the one that fails.
		webActivity.webViewErrorFlag = false;
		webActivity.btnClose.setVisibility(View.GONE);

		if (null != webActivity.btnBack) {
			webActivity.btnBack.setVisibility(View.GONE);
		}

		if (!webActivity.isFinishing()) {
			webActivity.progressDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Close and the back check follow only when the dialog was still showing, so a finish
		// whose dialog was already dismissed leaves the buttons as they were.
		if (webActivity.progressDialog != null) {
			if (webActivity.progressDialog.isShowing()) {
				webActivity.progressDialog.dismiss();
				webActivity.btnClose.setVisibility(View.VISIBLE);
				checkCanGoBack(view, url);
			}
		}

		// A flag set by onReceivedError during this load keeps the failed page hidden.
		if (!webActivity.webViewErrorFlag) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true below stops the WebView from loading the url itself, so the url is loaded
		// only once: here with headers, or by the intent.
		if (url.startsWith("http")) {
			webActivity.currentWebView.loadUrl(url, getHeadersFor(url));
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				webActivity.startActivity(intent);
			} catch (Exception e) {
				NXLog.debug("" + e.getMessage());
			}
		}
		return true;
	}

	private Map<String, String> getHeadersFor(String url) {
		Map<String, String> headers = webActivity.getToyExtraHeader();
		String originHost = webActivity.url == null ? null : Uri.parse(webActivity.url).getHost();
		String targetHost = Uri.parse(url).getHost();
		if (originHost == null || targetHost == null || !originHost.equalsIgnoreCase(targetHost)) {
			headers.remove("x-toy-npsn");
			headers.remove("x-toy-nptoken");
			headers.remove("x-toy-npacode");
		}
		return headers;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description);

		webActivity.webViewErrorFlag = true;

		view.setVisibility(View.GONE);

		// Connect, host lookup and unknown errors map to a localized text shown as a toast. Any
		// other code yields an empty text, and an alert titled with the description is shown
		// instead; its confirm button runs the activity's back handling.
		String errorMsg = webActivity.getWebViewClientErrorText(errorCode);

		if (NXStringUtil.isNotNull(errorMsg)) {
			Toast.makeText(webActivity.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
		} else {
			new AlertDialog.Builder(webActivity)
					.setTitle(description)
					.setPositiveButton(webActivity.localeManager.getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							webActivity.onBackPressed();
						}
					}).create().show();
		}

	}

	/**
	 * Back is shown when more than one web view is in the list, or when the given view has its own
	 * history. The url argument is not read.
	 */
	public void checkCanGoBack(WebView view, String url) {
		if (null != webActivity.btnBack) {
			if (webActivity.webViewList.size() > 1) {
				webActivity.btnBack.setVisibility(View.VISIBLE);
			} else if (view.canGoBack()) {
				webActivity.btnBack.setVisibility(View.VISIBLE);
			} else {
				webActivity.btnBack.setVisibility(View.GONE);
			}
		}

	}
}
