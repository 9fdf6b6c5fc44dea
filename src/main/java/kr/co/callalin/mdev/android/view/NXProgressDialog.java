package kr.co.callalin.mdev.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.callalin.npaccount.R;

/** A modal spinner. Back and taps outside do not close it; the screen dismisses it. */
public class NXProgressDialog extends Dialog {
	public NXProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nx_progressbar_big_style);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
	}
}
