package kr.co.callalin.npaccount.pref;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;

/** The SDK's stored settings: the service's title and client id, the push agreement, and when the phone number was saved. */
public class NPCommonPrefCtl {
	private static NPCommonPrefCtl instance;

	public static synchronized NPCommonPrefCtl getInstance() {
		if (instance == null) {
			instance = new NPCommonPrefCtl();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return NXToyPlatformInfo.getDefaultPlatformInfo().getContext().getSharedPreferences("NPCommonPref", Context.MODE_PRIVATE);
	}

	public String getServiceTitle() {
		return prefs().getString("serviceTitle", "");
	}

	public String getServiceClientId() {
		return prefs().getString("serviceClientId", "");
	}

	/** Kept from the service info that enterToy fetches. */
	public void setServiceInfo(String title, String clientId) {
		prefs().edit().putString("serviceTitle", title).putString("serviceClientId", clientId).apply();
	}

	/** 1 when the user agreed to push messages. */
	public int getPushAgree() {
		return prefs().getInt("pushAgree", 0);
	}

	public void setPushAgree(int pushAgree) {
		prefs().edit().putInt("pushAgree", pushAgree).apply();
	}

	public long getPhoneNumberSaveTime() {
		return prefs().getLong("phoneNumberSaveTime", 0);
	}

	public void setPhoneNumberSaveTime(long time) {
		prefs().edit().putLong("phoneNumberSaveTime", time).apply();
	}
}
