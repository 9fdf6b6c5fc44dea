package kr.co.callalin.toy.android.ui.etc;

import android.app.AlertDialog;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.api.result.NXToyResult;

/**
 * Shows the coupon result's errorText as an alert title. The button label is the localized confirm
 * string.
 */
class NXToyCouponActivity$1$2 implements Runnable {
	final NXToyCouponActivity$1 outer;
	final NXToyResult result;

	NXToyCouponActivity$1$2(NXToyCouponActivity$1 listener, final NXToyResult result) {
		outer = listener;
		this.result = result;
	}

	public void run() {
		new AlertDialog.Builder(outer.this$0).setTitle(this.result.errorText)
				.setNegativeButton(outer.this$0.localeManager.getString(R.string.confirm), new NXToyCouponActivity$1$2$1(this))
				.create().show();
	}
}
