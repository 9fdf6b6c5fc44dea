package kr.co.callalin.android.sns.nxnet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.callalin.android.sns.nxnet.NXNetInfo;
import kr.co.callalin.android.sns.nxnet.NXNexonNet;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetRequest;

/**
 * The NX-net login page in a WebView. When the page sends the browser to the app's redirect uri,
 * the uri's ticket becomes NXNexonNet's ticket and the dialog closes; closed otherwise, there is
 * no ticket.
 */
public class NXNetAuthDialog extends Dialog {
	private final NXNetInfo nxNetInfo;

	public NXNetAuthDialog(Activity activity, NXNetInfo nxNetInfo) {
		super(activity);
		this.nxNetInfo = nxNetInfo;
		NXNexonNet.setTicket(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(nxNetInfo.getRedirectUri())) {
					return false;
				}
				NXNexonNet.setTicket(Uri.parse(url).getQueryParameter(NXNexonNet.CODE_TICKET));
				dismiss();
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(NXNetRequest.serverURL(getContext()) + "auth/login?product_id=" + Uri.encode(nxNetInfo.getProductId())
				+ "&redirect_uri=" + Uri.encode(nxNetInfo.getRedirectUri()));
	}
}
