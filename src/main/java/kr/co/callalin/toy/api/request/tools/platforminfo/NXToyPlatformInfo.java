package kr.co.callalin.toy.api.request.tools.platforminfo;

import java.util.Locale;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import kr.co.callalin.mdev.locale.NXLocale;

/**
 * What the requests tell the server about this device and app: the install's uuid, the device's
 * id (uuid2), model and locale, and where the toy server and its page server are (the manifest
 * meta-data NXToyServerURL and NXToyPageServerURL).
 */
public class NXToyPlatformInfo {
	private static NXToyPlatformInfo defaultPlatformInfo;

	private final Context context;
	private final String uuid;
	private final String uuid2;
	private final String serverURL;
	private final String pageServerURL;
	private NXLocale.LOCALE locale;
	private NXLocale.COUNTRY country;

	private NXToyPlatformInfo(Context context) {
		this.context = context;

		SharedPreferences prefs = context.getSharedPreferences("NXToyPlatformInfo", Context.MODE_PRIVATE);
		String id = prefs.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", id).apply();
		}
		uuid = id;
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		uuid2 = androidId == null ? "" : androidId;

		Bundle metaData = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			metaData = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		serverURL = metaData == null ? "" : metaData.getString("NXToyServerURL", "");
		pageServerURL = metaData == null ? "" : metaData.getString("NXToyPageServerURL", "");

		Locale deviceLocale = Locale.getDefault();
		locale = NXLocale.getLocale(deviceLocale.getLanguage() + "_" + deviceLocale.getCountry());
		country = NXLocale.getCountry(deviceLocale.getCountry());
	}

	/** Reads the platform info once, from the application of context. */
	public static synchronized void init(Context context) {
		if (defaultPlatformInfo == null) {
			defaultPlatformInfo = new NXToyPlatformInfo(context.getApplicationContext());
		}
	}

	public static NXToyPlatformInfo getDefaultPlatformInfo() {
		return defaultPlatformInfo;
	}

	public Context getContext() {
		return context;
	}

	public String getUuid() {
		return uuid;
	}

	public String getUuid2() {
		return uuid2;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public NXLocale.LOCALE getLocale() {
		return locale;
	}

	public NXLocale.COUNTRY getCountry() {
		return country;
	}

	/** The SDK's locale, which the game may set apart from the device's. */
	public void setLocale(NXLocale.LOCALE locale) {
		this.locale = locale;
	}

	public void setCountry(NXLocale.COUNTRY country) {
		this.country = country;
	}

	public String getServerURL() {
		return serverURL;
	}

	public String getPageServerURL() {
		return pageServerURL;
	}
}
