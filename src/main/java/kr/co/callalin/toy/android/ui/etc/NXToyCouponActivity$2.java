package kr.co.callalin.toy.android.ui.etc;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.callalin.npaccount.R;

/**
 * Alert for a too-short coupon code. Its button only dismisses the dialog, so the coupon screen
 * stays open for another try.
 */
class NXToyCouponActivity$2 implements Runnable {
	final NXToyCouponActivity activity;

	NXToyCouponActivity$2(NXToyCouponActivity parent) {
		activity = parent;
	}

	public void run() {
		new AlertDialog.Builder(activity).setTitle(activity.localeManager.getString(R.string.npcoupon_reg_error_desc))
				.setNegativeButton(activity.localeManager.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}
}
