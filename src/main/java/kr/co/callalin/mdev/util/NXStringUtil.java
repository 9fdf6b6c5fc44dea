package kr.co.callalin.mdev.util;

import android.util.Patterns;

/** String tests. */
public class NXStringUtil {
	/** True for null or "". */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}

	public static boolean isValidEmail(CharSequence email) {
		// matches() requires the whole input to be an address, not merely to contain one; null
		// counts as invalid.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
