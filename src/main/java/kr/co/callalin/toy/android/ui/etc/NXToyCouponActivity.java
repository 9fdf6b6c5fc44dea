/*
 * Runs the coupon entry screen: Confirm sends the typed code through npAccount.putCoupon, and
 * CouponResultListener handles the reply. A success result, the error alert's button, and the
 * cancel or back path each pass one result to npAccount.couponListener and then finish the screen.
 * A code of five characters or fewer gets only an alert, and the screen stays open for another
 * try. progressDialog is shown before a request is sent, and back presses are ignored while it is
 * visible. Labels come from localeManager and are set again on resume and on configuration change.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXToyCouponActivity extends NPActivity {

    /**
     * Package-private so the static nested classes can reach it through their activity reference.
     * It stays visible for as long as a putCoupon request is outstanding.
     */
    NXProgressDialog progressDialog;
    NXToyLocaleManager localeManager;
    NPAccount npAccount;
    private TextView textView;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon);
        // Results of this screen are delivered to couponListener on this object, not through
        // setResult.
        npAccount = NPAccount.getInstance(this);
        localeManager = NXToyLocaleManager.getInstance();
        textViewSetting();
        progressDialog = new NXProgressDialog(this);
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        // The AND keeps only those two flags if they were already set and clears every other
        // window flag.
        lpWindow.flags = lpWindow.flags & (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lpWindow);

        // The same EditText that textViewSetting gives a hint; Confirm reads the code from it.
        textView = (TextView) findViewById(R.id.npcoupon_reg_number);

        // A private IME option that input methods supporting it read as a request to start in
        // English input mode.
        textView.setPrivateImeOptions("defaultInputmode=english;");

    }

    @Override
    protected void onResume() {
        super.onResume();
        textViewSetting();
    }

    /**
     * Android calls this only for configuration changes the activity declares it handles itself;
     * otherwise the activity is recreated and onCreate sets the texts.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        textViewSetting();
    }

    /**
     * The length test is on the raw text, so spaces count: "ABC12" (5 chars) is rejected and
     * "ABC123" (6) is sent.
     */
    public void Confirm(View v) {
        progressDialog.show();
        if (textView.getText() != null && textView.getText().length() > 5) {
            npAccount.putCoupon(textView.getText().toString(), new CouponResultListener(this));
        } else {
            // The dialog was shown before the length check, so this branch must hide it again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // No result is sent and the screen is not finished, so the user can correct the code.
            runOnUiThread(new ShortCodeAlert(this));
            NXLog.error(localeManager.getString(R.string.npcoupon_reg_error_desc));
        }

    }

    @Override
    public void onBackPressed() {
        // While a request is pending, back does nothing; otherwise it behaves like the cancel
        // button.
        if (!progressDialog.isShowing()) {
            Cancel(null);
        }
    }

    /**
     * Builds a cancel result: CODE_USER_CANCEL, the localized cancel text as both errorText and
     * errorDetail, and the PutCouponPin request tag so the receiver knows which request it
     * answers.
     */
    public void Cancel(View v) {

        final String errorMessage = localeManager.getString(R.string.npres_put_coupon_user_canceled);
        NXToyPutCouponResult result = new NXToyPutCouponResult();
        result.errorCode = NPAccount.CODE_USER_CANCEL;
        result.errorText = errorMessage;
        result.errorDetail = errorMessage;
        result.requestTag = NXToyRequestType.PutCouponPin.getCode();

        // couponListener is called without a null check, so it has to be set before this screen is
        // opened.
        npAccount.couponListener.onResult(result);
        finish();
    }

    /**
     * Pulls all four labels from localeManager each time, so the texts follow its current locale
     * whenever this runs.
     */
    public void textViewSetting() {
        ((TextView) this.findViewById(R.id.npcoupon_title)).setText(localeManager.getString(R.string.npcoupon_reg_description));
        ((EditText) this.findViewById(R.id.npcoupon_reg_number)).setHint(localeManager.getString(R.string.npcoupon_reg_hint));
        ((Button) this.findViewById(R.id.npcoupon_cancel_btn)).setText(localeManager.getString(R.string.npcoupon_reg_cancel_btn));
        ((Button) this.findViewById(R.id.npcoupon_confirm_btn)).setText(localeManager.getString(R.string.npcoupon_reg_confirm_btn));
    }

    /**
     * The server's answer to a coupon code. A registered coupon goes to couponListener and the screen
     * finishes; an error shows its text in an alert first (CouponErrorAlert).
     */
    private static class CouponResultListener implements NPListener {
        final NXToyCouponActivity activity;

        CouponResultListener(NXToyCouponActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(NXToyResult result) {
            // The guard lets this run safely even if the dialog is already hidden.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // Any nonzero errorCode counts as failure, and the screen waits for the alert's button
            // before finishing.
            if (result.errorCode != 0) {
                // Posted with runOnUiThread so the dialog is built on the UI thread, whichever
                // thread delivers onResult.
                activity.runOnUiThread(new CouponErrorAlert(this, result));
                return;
            }
            activity.npAccount.couponListener.onResult(result);
            activity.finish();
        }
    }

    /**
     * Shows an alert titled with the result's errorText and a single confirm button. It keeps the
     * listener only to reach the activity and its localeManager.
     */
    private static class CouponErrorAlert implements Runnable {
        final CouponResultListener resultListener;
        final NXToyResult result;

        CouponErrorAlert(CouponResultListener listener, final NXToyResult result) {
            resultListener = listener;
            this.result = result;
        }

        public void run() {
            new AlertDialog.Builder(resultListener.activity).setTitle(this.result.errorText)
                    .setNegativeButton(resultListener.activity.localeManager.getString(R.string.confirm), new CouponErrorButtonListener(this))
                    .create().show();
        }
    }

    /** Button of the coupon error alert: hands the error to couponListener and finishes the screen. */
    private static class CouponErrorButtonListener implements DialogInterface.OnClickListener {
        final CouponErrorAlert alert;

        CouponErrorButtonListener(CouponErrorAlert alert) {
            this.alert = alert;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The server's error result is passed on unchanged, after the user has seen it.
            alert.resultListener.activity.npAccount.couponListener.onResult(alert.result);
            alert.resultListener.activity.finish();
        }
    }

    /**
     * Alert for a code that is too short; its button only closes the alert, leaving the screen and
     * the typed text as they are.
     */
    private static class ShortCodeAlert implements Runnable {
        final NXToyCouponActivity activity;

        ShortCodeAlert(NXToyCouponActivity parent) {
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
}
