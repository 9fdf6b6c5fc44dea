package kr.co.callalin.npaccount.banner;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import kr.co.callalin.mdev.util.NXDateUtil;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.toy.api.result.model.NXToyBanner;

/**
 * Hands the banner screens' clicks to the listener of the banner shown, and keeps the day on which
 * the user hid each banner ("yyyyMMdd", by sn), so that the banner stays hidden for that day.
 */
public class NXBannerManager {
	private static NXBannerManager instance;

	private final SharedPreferences prefs;
	private NPBannerListener bannerListener;
	private NPEndingBannerListener endingBannerListener;

	private NXBannerManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("NXBannerPref", Context.MODE_PRIVATE);
	}

	public static synchronized NXBannerManager getInstance(Context context) {
		if (instance == null) {
			instance = new NXBannerManager(context);
		}
		return instance;
	}

	public void setBannerListener(NPBannerListener listener) {
		bannerListener = listener;
	}

	public void setEndingBannerListener(NPEndingBannerListener listener) {
		endingBannerListener = listener;
	}

	/** date is "yyyyMMdd" to hide the banner on that day, or "" to show it again. */
	public void setNotShowDateForBanner(int sn, String date) {
		prefs.edit().putString(String.valueOf(sn), date).apply();
	}

	/** The banners of the list that were not hidden for today. */
	public List<NXToyBanner> filterHiddenToday(List<NXToyBanner> banners) {
		String today = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
		List<NXToyBanner> shown = new ArrayList<NXToyBanner>();
		for (NXToyBanner banner : banners) {
			if (!today.equals(prefs.getString(String.valueOf(banner.sn), ""))) {
				shown.add(banner);
			}
		}
		return shown;
	}

	public void clickBanner(Activity activity, NXToyBanner banner) {
		if (bannerListener != null) {
			bannerListener.onBannerClick(activity, landInfo(banner.landType, banner.landURL));
		}
	}

	/** The banner screen was closed after its last banner. */
	public void dismissBanner() {
		if (bannerListener != null) {
			bannerListener.onDismissBanner();
		}
	}

	/** src 1: the image was clicked, 2: the button, 3: the user quits. */
	public void clickEndingBanner(Activity activity, NXToyBanner banner, int src) {
		if (endingBannerListener == null) {
			return;
		}
		if (src == 1) {
			endingBannerListener.onBannerClick(activity, landInfo(banner.imgLandType, banner.imgLandURL));
		} else if (src == 2) {
			endingBannerListener.onBannerClick(activity, landInfo(banner.landType, banner.landURL));
		} else {
			endingBannerListener.onExit(activity);
		}
	}

	private static String landInfo(int landType, String landURL) {
		JsonObject info = new JsonObject();
		info.addProperty("landType", landType);
		info.addProperty("landURL", landURL);
		return info.toString();
	}
}
