package kr.co.callalin.android.sns.Session;

import android.content.Context;

/** The email screens' handle on the one-ID session; the toy session (NXToySessionManager) holds the sign-in. */
public class NXOneIdSessionManager {
	private static NXOneIdSessionManager instance;

	public static synchronized NXOneIdSessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new NXOneIdSessionManager();
		}
		return instance;
	}
}
