package kr.co.callalin.mdev.android.util;

import android.content.Context;

/** Sizes on screen. */
public class NXGraphicUtil {
	/** dip in pixels of this screen's density. */
	public static int dipToPix(Context context, double dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
	}
}
