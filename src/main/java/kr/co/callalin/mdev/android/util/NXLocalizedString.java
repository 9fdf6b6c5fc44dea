package kr.co.callalin.mdev.android.util;

import java.util.Locale;

import android.content.Context;
import android.content.res.Configuration;

/** A string resource in a given locale, whatever the device's locale is. */
public class NXLocalizedString {
	/** The string of resId in localeCode ("ja_JP"), or in the default resources where it has none. */
	public static String getText(Context context, String localeCode, int resId) {
		String[] parts = localeCode.split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration).getResources().getString(resId);
	}
}
