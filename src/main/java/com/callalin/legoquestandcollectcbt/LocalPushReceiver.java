package com.callalin.legoquestandcollectcbt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the alarm of a local push (NPAccount.dispatchLocalPush) and hands its bundle to GcmIntentService. */
public class LocalPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GcmIntentService.onLocalPush(context, intent.getExtras());
	}
}
