package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.Intent;

/** Activities on the device. */
public class NXActivityUtil {
	/** True when some activity can handle intent. */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
