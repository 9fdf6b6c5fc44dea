package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app invite dialog. The Facebook app is not on this host, so show
 * hands the app link to the system's share chooser (ACTION_SEND), for result with getRequestCode().
 */
public class AppInviteDialog {
	private final Activity activity;

	public AppInviteDialog(Activity activity) {
		this.activity = activity;
	}

	public int getRequestCode() {
		return 64213;
	}

	public void show(AppInviteContent content) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content.applinkUrl);
		activity.startActivityForResult(Intent.createChooser(send, null), getRequestCode());
	}
}
