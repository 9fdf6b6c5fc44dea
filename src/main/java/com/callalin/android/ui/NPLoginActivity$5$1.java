package com.callalin.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.toy.api.result.NXToyResult;

/**
 * Handles the NX login response. It shows dialogs and toasts, so run() must execute on the main
 * thread.
 */
class NPLoginActivity$5$1 implements Runnable {
	final NXToyResult result;
	final NPLoginActivity$5 outer;

	NPLoginActivity$5$1(NPLoginActivity$5 outer, NXToyResult result) {
		this.outer = outer;
		this.result = result;
	}

	public void run() {
		if (this.outer.activity.progressDialog.isShowing()) {
			this.outer.activity.progressDialog.dismiss();
		}

		if (this.result.errorCode != 0) {
			String okButtonText;
			// For 2012 the user is asked first. "Yes" runs processGoNXAuth with this same result,
			// and "no" only closes the dialog.
			if (this.result.errorCode == 2012) {
				okButtonText = NXLocalizedString.getText(
						this.outer.activity.getApplicationContext(),
						this.outer.activity.localeCode, R.string.alert);

				String text = NXLocalizedString.getText(
						this.outer.activity.getApplicationContext(),
						this.outer.activity.localeCode, R.string.nxauth2_text);

				String cancelText = NXLocalizedString.getText(
						this.outer.activity.getApplicationContext(),
						this.outer.activity.localeCode, R.string.no);
				String goText = NXLocalizedString.getText(
						this.outer.activity.getApplicationContext(),
						this.outer.activity.localeCode, R.string.yes);

				new AlertDialog.Builder(this.outer.activity)
						.setTitle(okButtonText)
						.setMessage(text)
						.setNegativeButton(cancelText, (DialogInterface.OnClickListener) null)
						.setNeutralButton(goText,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										NPLoginActivity$5$1.this.outer.activity.processGoNXAuth(result);
									}
								}).create().show();
			} else {
				if ((this.result.errorCode != 1301)
						&& (this.result.errorCode != 1202)
						&& (this.result.errorCode != 1201)) {
					// Duration 1 is Toast.LENGTH_LONG.
					Toast.makeText(this.outer.activity, result.errorText, 1).show();
				} else {
					// For 1301, 1202 and 1201 the screen closes with the error code itself as the
					// result code, plus the result and session JSON.
					Intent i = new Intent();
					i.putExtra("result",
							NXJsonUtil.toJsonString(this.result));
					i.putExtra("toysession",
							NXJsonUtil.toJsonString(this.outer.activity.session));

					this.outer.activity.setResult(this.result.errorCode, i);
					this.outer.activity.finish();
				}
			}
		} else {
			// The ID is stored only on success, so a failed attempt never replaces the last good
			// ID.
			this.outer.activity.saveLastNexonComID(this.outer.id);

			Intent i = new Intent();
			i.putExtra("result", NXJsonUtil.toJsonString(this.result));
			i.putExtra("toysession",
					NXJsonUtil.toJsonString(this.outer.activity.session));

			// -1 is RESULT_OK. The session returned is the one passed in, not one built from the
			// result.
			this.outer.activity.setResult(-1, i);
			this.outer.activity.finish();
		}
	}
}
