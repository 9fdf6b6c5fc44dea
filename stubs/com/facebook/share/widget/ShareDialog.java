package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog. The Facebook app is not on this host, so show
 * hands the link to the system's share chooser (ACTION_SEND of "title\ndescription\nlink"), for
 * result with getRequestCode().
 */
public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public int getRequestCode() {
		return 64207;
	}

	public void show(ShareLinkContent content) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.contentTitle);
		send.putExtra(Intent.EXTRA_TEXT, content.contentTitle + "\n" + content.contentDescription + "\n" + content.contentUrl);
		activity.startActivityForResult(Intent.createChooser(send, content.contentTitle), getRequestCode());
	}
}
