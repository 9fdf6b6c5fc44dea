package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebView;
import android.widget.LinearLayout;

import kr.co.callalin.mdev.android.web.NXWebChromeClient;

/**
 * The web screen's chrome client: a window that a page opens shows as a new WebView in place of
 * the current one, and closing it brings the one before back (NXToyWebActivity.closeWindow).
 * File inputs open the picker as NXWebChromeClient does.
 */
public class NXToyBaseChromeClient extends NXWebChromeClient {
	private final NXToyWebActivity webActivity;

	public NXToyBaseChromeClient(Activity activity, NXToyWebActivity webActivity) {
		super(activity);
		this.webActivity = webActivity;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		WebView window = new WebView(activity);
		webActivity.webViewContainer.removeView(webActivity.currentWebView);
		webActivity.initWebView(window);
		webActivity.webViewContainer.addView(window, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
		resultMsg.sendToTarget();
		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
		webActivity.closeWindow();
	}
}
