package kr.co.callalin.toy.android.ui.etc;

import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The server's answer to a coupon code. A registered coupon goes to couponListener and the screen
 * finishes; an error shows its text in an alert first (NXToyCouponActivity$1$2).
 */
class NXToyCouponActivity$1 implements NPListener {
	final NXToyCouponActivity this$0;

	NXToyCouponActivity$1(NXToyCouponActivity activity) {
		this$0 = activity;
	}

	@Override
	public void onResult(NXToyResult result) {
		if (this$0.progressDialog != null && this$0.progressDialog.isShowing()) {
			this$0.progressDialog.dismiss();
		}
		if (result.errorCode != 0) {
			this$0.runOnUiThread(new NXToyCouponActivity$1$2(this, result));
			return;
		}
		this$0.npAccount.couponListener.onResult(result);
		this$0.finish();
	}
}
