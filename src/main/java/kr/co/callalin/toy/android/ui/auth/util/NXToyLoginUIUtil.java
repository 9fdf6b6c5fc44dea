package kr.co.callalin.toy.android.ui.auth.util;

import com.callalin.npaccount.R;

/** What the login choosers show for each login type. */
public class NXToyLoginUIUtil {

	/** The icon of a login type, or -1 for a type that has none. */
	public static int loginIconType(int loginType) {
		switch (loginType) {
		case 1:
			return R.drawable.login_icon_id;
		case 4:
			return R.drawable.login_icon_email;
		case 8:
			return R.drawable.login_icon_nxnet;
		case 101:
			return R.drawable.login_icon_facebook;
		case 103:
			return R.drawable.login_icon_google;
		case 9998:
			return R.drawable.login_icon_device;
		case 9999:
			return R.drawable.login_icon_guest;
		default:
			return -1;
		}
	}
}
