package kr.co.callalin.toy.android.ui.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.api.result.NXToyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies one login result on the UI thread, with the same branch order as npListener in
 * NXToyLoginSelectActivity.
 */
class NXToyLoginSelectActivity$1$1 implements Runnable {
    /**
     * This is the login listener; its enclosing activity is the screen whose views and result are
     * changed.
     */
    final NXToyLoginSelectActivity$1 listener;
    final NXToyResult result;

    NXToyLoginSelectActivity$1$1(NXToyLoginSelectActivity$1 listener, NXToyResult result) {
        this.listener = listener;
        this.result = result;
    }

    public void run() {
        this.listener.this$0.nploginLoading.setVisibility(View.GONE);
        if (this.result.errorCode == 1301) {
            Intent intent = new Intent();
            intent.putExtra("errorCode", this.result.errorCode);
            intent.putExtra("errorText", this.result.errorText);
            intent.putExtra("errorDetail", this.result.errorDetail);
            // 0 is RESULT_CANCELED.
            this.listener.this$0.setResult(0, intent);
            this.listener.this$0.finish();
        } else if (this.result.errorCode == 1202) {
            this.listener.this$0.npAccount = NPAccount.getInstance(this.listener.this$0);
            // The activity's own npListener is reused, so the resolved result runs through this
            // logic again.
            this.listener.this$0.npAccount.resolveAlreadyLoginedUser(this.listener.this$0, this.listener.this$0.npListener);
        } else if (this.result.errorCode == 2091) {
            try {
                JSONObject jsonErrorDetail = new JSONObject(this.result.errorDetail);
                final String message = jsonErrorDetail.getString("channelingErrorMessage");
                // A missing key throws JSONException, which is caught below and only printed.
                final String channelingUrl = jsonErrorDetail.getString("channelingUrl");
                if (NXStringUtil.isNotNull(message) && NXStringUtil.isNotNull(channelingUrl)) {
                    new AlertDialog.Builder(this.listener.this$0).setTitle(this.listener.this$0.localeManager.getString(R.string.alert)).setMessage(message).setPositiveButton(this.listener.this$0.localeManager.getString(R.string.npres_channeling_agree_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(channelingUrl));
                            NXToyLoginSelectActivity$1$1.this.listener.this$0.startActivity(intent);
                        }
                    }).setNegativeButton(this.listener.this$0.localeManager.getString(R.string.npres_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                } else {
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this.listener.this$0.getApplicationContext(), this.result.errorText, 0).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (this.result.errorCode != 0) {
            // Shows errorText with the code in parentheses. Code 0 shows nothing.
            Toast.makeText(this.listener.this$0.getApplicationContext(), String.format(this.result.errorText + "(%d)", new Object[]{Integer.valueOf(this.result.errorCode)}), 0).show();
        }
    }
}
