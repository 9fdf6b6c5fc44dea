/*
 * Turns an error code into a message in the SDK's locale. Any negative code means a network
 * failure, 401 means unauthorized, and every other code gets the unknown-error text with the code
 * appended.
 */
package kr.co.callalin.android.sns.ui;

import android.content.Context;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.util.NXLocalizedStringWrapper;

/** The message shown for a toy server error code. */
public class NXResultHandler {
	public static String getErrorMsg(Context context, int errorCode) {
		NXLocalizedStringWrapper stringWrapper = new NXLocalizedStringWrapper(context);
		if (errorCode < 0) {
			return stringWrapper.getString(R.string.nxres_network_error_msg);
		} else if (errorCode == 401) {
			return stringWrapper.getString(R.string.npres_unauthorized_error_msg);
		}
		// For example, 503 gives the unknown-error text followed by "(503)".
		return stringWrapper.getString(R.string.npres_unknown_error) + "(" + errorCode + ")";
	}
}
