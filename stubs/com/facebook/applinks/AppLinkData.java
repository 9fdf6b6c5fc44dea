package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's deferred app links. No Facebook ad installed this app on this
 * host, so the fetch answers null data, on the main thread.
 */
public class AppLinkData {
	private final Uri targetUri;

	private AppLinkData(Uri targetUri) {
		this.targetUri = targetUri;
	}

	public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				completionHandler.onDeferredAppLinkDataFetched(null);
			}
		});
	}

	public Uri getTargetUri() {
		return targetUri;
	}

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}
}
