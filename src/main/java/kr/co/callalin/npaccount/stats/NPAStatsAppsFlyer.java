/*
 * Sends analytics events, screen views and purchase prices to the AppsFlyer SDK through one shared
 * instance that is created lazily. getDefaultStats reads the "AppsFlyerKey" value from the app's
 * manifest meta-data and builds the instance only when that key exists. The constructor starts
 * tracking and sets the customer user ID. Every NPAStats method returns early when devkey is null,
 * then forwards to AppsFlyerLib.getInstance(), passing the context field to each trackEvent call.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class NPAStatsAppsFlyer implements NPAStats {

	/**
	 * Stays null while the manifest key cannot be read, so each later getDefaultStats call repeats
	 * the lookup.
	 */
	private static NPAStatsAppsFlyer instance = null;
	private String userid = null;
	private String devkey = null;
	private Context context = null;
	
	private NPAStatsAppsFlyer(Context context, String userid, String devkey) {
		this.context = context;
		this.userid = userid;
		this.devkey = devkey;
		
		// The context must be the Application object itself, because any other Context fails this
		// cast with ClassCastException.
		Application mainApplication = (Application)context;
		
		AppsFlyerLib.getInstance().startTracking(mainApplication, devkey);
		AppsFlyerLib.getInstance().setCustomerUserId(userid);
	}

	/**
	 * Returns null when the package info or the "AppsFlyerKey" meta-data is missing; userid is
	 * used only when the instance is first built, and later calls ignore it.
	 */
	public static NPAStatsAppsFlyer getDefaultStats(Context context, String userid) {
		NPAStatsAppsFlyer ret = null;
		
		if (instance == null) {
			synchronized(NPAStatsAppsFlyer.class) {	
				if (instance == null) {
					ApplicationInfo ai = null;
					
					try {
						ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						return ret;
					}
					
					String appsFlyerKey = ai.metaData == null ? null : ai.metaData.getString("AppsFlyerKey");
					if (appsFlyerKey == null) {
						return ret;
					}
					
					instance = new NPAStatsAppsFlyer(context, userid, appsFlyerKey);
				}
			}
		}
		
		ret = instance;
		
		return ret;
	}
	
	@Override
	public void sendEvent(String category, String action, String label, String value) {
		if (devkey == null) {
			return;
		}
		
		if (category == null) {
			category = "";
		}
		
		String tagID = category + (action == null ? "" : action);
		
		// A value is appended to the label, so label "stage" with value "3" is sent as "stage 3".
		if (value != null) {
			label += " " + value;
		}
		
		Map<String, Object> eventValues = new HashMap<>();
		eventValues.put("af_param_1", label);
		// The action string becomes the AppsFlyer event name, and the combined label is its only
		// parameter.
		AppsFlyerLib.getInstance().trackEvent(context, action, eventValues);
	}

	@Override
	public void sendScreen(String screenName) {
		if (devkey == null) {
			return;
		}
		
		Map<String, Object> eventValues = new HashMap<>();
		eventValues.put("af_content_type", screenName);
		AppsFlyerLib.getInstance().trackEvent(context, "af_content_view", eventValues);
	}

	@Override
	public void sendEcommerceTransaction(String transID, String affiliation,
			Double revenue, Double tax, Double shipping, String currencyCode) {
		if (devkey == null) {
			return;
		}
	}

	@Override
	public void sendEcommerceItem(String transID, String name, String SKU,
			String category, Double price, Long quantity, String currencyCode) {
		if (devkey == null) {
			return;
		}

		// The currency is set on the shared library before the purchase event; of the item fields,
		// only the price is sent.
		AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
		Map<String, Object> eventValues = new HashMap<>();
		eventValues.put("af_price", price);
		AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValues);

	}

	@Override
	public void startSession() {
		if (devkey == null) {
			return;
		}
	}

	@Override
	public void endSession() {
		if (devkey == null) {
			return;
		}
	}

	@Override
	public void setUserID(String userID) {
		if (devkey == null) {
			return;
		}
		this.userid = userID;
		AppsFlyerLib.getInstance().setCustomerUserId(userID);
	}

	@Override
	public void setOptout(boolean optOut) {
		if (devkey == null) {
			return;
		}
		AppsFlyerLib.getInstance().setDeviceTrackingDisabled(optOut);
	}

	public void setApplicationContext(Context applicationContext) {
		this.context = applicationContext;
	}
}
