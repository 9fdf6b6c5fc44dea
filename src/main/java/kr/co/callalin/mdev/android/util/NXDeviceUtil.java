package kr.co.callalin.mdev.android.util;

import android.graphics.Point;
import android.view.WindowManager;

/** The device's screen. */
public class NXDeviceUtil {
	/** Screen width in pixels. */
	public static int getScreenWidth(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.x;
	}

	/** Screen height in pixels. */
	public static int getScreenHeight(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.y;
	}
}
