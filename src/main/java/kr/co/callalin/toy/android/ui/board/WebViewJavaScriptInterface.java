package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * What the pages of the web screen reach as "Android": the gallery for an image input, and on the
 * customer center (NXToyCSActivity) its meta info, e-mail address and language as JSON.
 */
public class WebViewJavaScriptInterface {
	private final Activity activity;
	private final NXToyWebActivity webActivity;

	public WebViewJavaScriptInterface(Activity activity, NXToyWebActivity webActivity) {
		this.activity = activity;
		this.webActivity = webActivity;
	}

	@JavascriptInterface
	public void callGallery(final String tagId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webActivity.callGallery(tagId);
			}
		});
	}

	@JavascriptInterface
	public String getMetaInfo() {
		return webActivity instanceof NXToyCSActivity ? ((NXToyCSActivity) webActivity).getMetaInfo() : "";
	}

	@JavascriptInterface
	public String getEmailAddress() {
		return webActivity instanceof NXToyCSActivity ? ((NXToyCSActivity) webActivity).getEmailAddress() : "";
	}

	@JavascriptInterface
	public String getLanguage() {
		return webActivity instanceof NXToyCSActivity ? ((NXToyCSActivity) webActivity).getLanguage() : "";
	}
}
