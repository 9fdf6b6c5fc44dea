package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK's one facade. The engine bridge and the SDK's screens call it: it starts the screens,
 * sends the toy server's requests, keeps the listeners that wait for an answer, and calls the
 * outside SDKs. getInstance runs on every bridge call, so it stays cheap after the first one.
 */
public class NPAccount {

	private static NPAccount instance;

	/** Answered by the backup screens with the tag DataBackup. */
	public NPListener dataBackupListener;
	/** Answered by the restore screens with the tag DataRestore. */
	public NPListener dataRestoreListener;
	/** Answered by the coupon screen with the tag PutCouponPin. */
	public NPListener couponListener;

	private final Context applicationContext;
	private final NXToySessionManager sessionManager;
	private Activity activity;

	/** The screens started for a result, by request code, with what answers for each. */
	private final Map<Integer, ActivityResultHandler> pendingResults = new HashMap<Integer, ActivityResultHandler>();

	/** Answers for a screen that was started for a result. */
	interface ActivityResultHandler {
		void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener);
	}

	private NPAccount(Activity activity) {
		this.activity = activity;
		this.applicationContext = activity.getApplicationContext();
		this.sessionManager = NXToySessionManager.getInstance(applicationContext);
	}

	public static synchronized NPAccount getInstance(Activity activity) {
		if (instance == null) {
			instance = new NPAccount(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public static NPAccount getInstance(Activity activity, String serviceID) {
		return getInstance(activity);
	}

	/** Starts a screen whose answer onActivityResult hands to the handler. */
	void startActivityForResult(Activity activity, Intent intent, int requestCode, ActivityResultHandler handler) {
		pendingResults.put(requestCode, handler);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The activity that started an SDK screen hands its answer on here. The handler of that request
	 * code answers on the given listener; an unknown request code answers nothing.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, NPListener listener) {
		ActivityResultHandler handler = pendingResults.remove(requestCode);
		if (handler != null) {
			handler.onActivityResult(activity, resultCode, data, listener);
		}
	}

	// ---- Account and sign-in ----

	// ---- Email and SNS accounts ----

	// ---- Web, plate and board screens ----

	// ---- Banners, coupon, settlement, share, push settings, backup and restore ----

	// ---- Game platform, Facebook, promotion, permissions, stats and billing ----

	// ---- Push ----
}
