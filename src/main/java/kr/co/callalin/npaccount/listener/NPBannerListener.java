package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import kr.co.callalin.toy.api.result.NXToyResult;

/** Answers of NPAccount.showBanner: a banner's click with its landing info, a failure, the dismissal. */
public interface NPBannerListener {
	void onBannerClick(Activity activity, String landInfo);

	void onFailed(NXToyResult result);

	void onDismissBanner();
}
