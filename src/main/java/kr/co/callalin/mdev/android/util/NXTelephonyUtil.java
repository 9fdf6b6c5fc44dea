package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The device's phone line. */
public class NXTelephonyUtil {
	/** The line's number, or "" when there is none or it may not be read (READ_PHONE_STATE). */
	@SuppressWarnings("MissingPermission")
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = telephonyManager.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}
}
