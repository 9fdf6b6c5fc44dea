/*
 * Keeps only the context and reads the locale code from the default platform info on each lookup,
 * so a locale change applies to the next getString call.
 */
package kr.co.callalin.android.sns.util;

import android.content.Context;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;

/** The SDK's strings in the SDK's locale (NXToyPlatformInfo), not the device's. */
public class NXLocalizedStringWrapper {
	private final Context context;

	public NXLocalizedStringWrapper(Context context) {
		this.context = context;
	}

	public String getString(int resId) {
		// NXLocalizedString splits the code on "_" into language and country, e.g. "ja_JP".
		return NXLocalizedString.getText(context, NXToyPlatformInfo.getDefaultPlatformInfo().getLocale().getLocaleCode(), resId);
	}
}
