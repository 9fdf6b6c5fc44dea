package com.callalin.android.ui;

import android.content.DialogInterface;

/** Close button of the ID/password search choice: closes the choice. */
class NPLoginActivity$1 implements DialogInterface.OnClickListener {
	final NPLoginActivity activity;

	NPLoginActivity$1(NPLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
