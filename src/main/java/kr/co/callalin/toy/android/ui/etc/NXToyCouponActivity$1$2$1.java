package kr.co.callalin.toy.android.ui.etc;

import android.content.DialogInterface;

/** Button of the coupon error alert: hands the error to couponListener and finishes the screen. */
class NXToyCouponActivity$1$2$1 implements DialogInterface.OnClickListener {
	final NXToyCouponActivity$1$2 outer;

	NXToyCouponActivity$1$2$1(NXToyCouponActivity$1$2 alert) {
		outer = alert;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		outer.outer.this$0.npAccount.couponListener.onResult(outer.result);
		outer.outer.this$0.finish();
	}
}
