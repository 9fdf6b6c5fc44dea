/*
 * Looks up the SDK's strings and country from the default platform info on every call, so a locale
 * change there shows up in the next lookup. The one lazily made instance holds no state of its
 * own.
 */
package kr.co.callalin.npaccount;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;

/** The SDK's strings in the SDK's locale, and its country. */
public class NXToyLocaleManager {
	private static NXToyLocaleManager instance;

	public static synchronized NXToyLocaleManager getInstance() {
		if (instance == null) {
			instance = new NXToyLocaleManager();
		}
		return instance;
	}

	public String getString(int resId) {
		NXToyPlatformInfo platformInfo = NXToyPlatformInfo.getDefaultPlatformInfo();
		// The text comes in the platform info's locale code, through the platform info's context.
		return NXLocalizedString.getText(platformInfo.getContext(), platformInfo.getLocale().getLocaleCode(), resId);
	}

	public NXLocale.COUNTRY getCountry() {
		return NXToyPlatformInfo.getDefaultPlatformInfo().getCountry();
	}
}
