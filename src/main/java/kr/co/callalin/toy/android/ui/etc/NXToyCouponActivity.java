package kr.co.callalin.toy.android.ui.etc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyPutCouponResult;

/**
 * Coupon entry screen. Cancelling reports a user-cancel result to npAccount.couponListener before
 * finishing.
 */
public class NXToyCouponActivity extends NPActivity {

    NXProgressDialog progressDialog;
    NXToyLocaleManager localeManager;
    NPAccount npAccount;
    private TextView textView;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon);
        npAccount = NPAccount.getInstance(this);
        localeManager = NXToyLocaleManager.getInstance();
        textViewSetting();
        progressDialog = new NXProgressDialog(this);
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        // The AND keeps only those bits of 0x10400 that were already set and clears every other
        // window flag.
        lpWindow.flags = lpWindow.flags & 0x10400;
        getWindow().setAttributes(lpWindow);

        textView = (TextView) findViewById(R.id.npcoupon_reg_number);

        // Asks the keyboard to start in English input mode for the coupon field.
        textView.setPrivateImeOptions("defaultInputmode=english;");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies localized labels on every resume so a locale change made while paused is
        // shown.
        textViewSetting();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        textViewSetting();
    }

    /**
     * The progress dialog goes up first and stays up while putCoupon runs. Codes of 5 characters
     * or fewer never reach putCoupon.
     */
    public void Confirm(View v) {
        progressDialog.show();
        if (textView.getText() != null && textView.getText().length() > 5) {
            npAccount.putCoupon(textView.getText().toString(), new NXToyCouponActivity$1(this));
        } else {
            // Dismiss before the alert so the spinner and the error dialog are never both showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            runOnUiThread(new NXToyCouponActivity$2(this));
            NXLog.error(localeManager.getString(R.string.npcoupon_reg_error_desc));
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog shows, so no cancel is reported during a
        // pending request.
        if (!progressDialog.isShowing()) {
            Cancel(null);
        }
    }

    /**
     * Reports error 10101 tagged PutCouponPin, then finishes. v may be null when called from
     * onBackPressed.
     */
    public void Cancel(View v) {

        final String errorMessage = localeManager.getString(R.string.npres_put_coupon_user_canceled);
        NXToyPutCouponResult result = new NXToyPutCouponResult();
        result.errorCode = 10101;
        result.errorText = errorMessage;
        result.errorDetail = errorMessage;
        result.requestTag = NXToyRequestType.PutCouponPin.getCode();

        npAccount.couponListener.onResult(result);
        finish();
    }

    /**
     * Reads every label from localeManager. It is safe to call repeatedly and is called from
     * onCreate, onResume and configuration changes.
     */
    public void textViewSetting() {
        ((TextView) this.findViewById(R.id.npcoupon_title)).setText(localeManager.getString(R.string.npcoupon_reg_description));
        ((EditText) this.findViewById(R.id.npcoupon_reg_number)).setHint(localeManager.getString(R.string.npcoupon_reg_hint));
        ((Button) this.findViewById(R.id.npcoupon_cancel_btn)).setText(localeManager.getString(R.string.npcoupon_reg_cancel_btn));
        ((Button) this.findViewById(R.id.npcoupon_confirm_btn)).setText(localeManager.getString(R.string.npcoupon_reg_confirm_btn));
    }
}
