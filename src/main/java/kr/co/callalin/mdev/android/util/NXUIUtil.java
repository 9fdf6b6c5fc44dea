package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Views made in code. */
public class NXUIUtil {
	/** A padded TextView showing text, e.g. as a dialog's content. */
	public static View makeTextView(Context context, String text, int gravity) {
		TextView textView = new TextView(context);
		int padding = NXGraphicUtil.dipToPix(context, 16);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(gravity);
		textView.setText(text);
		return textView;
	}
}
