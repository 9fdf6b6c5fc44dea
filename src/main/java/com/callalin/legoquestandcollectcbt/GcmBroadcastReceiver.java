/*
 * Starts GcmIntentService for each incoming push and keeps the device awake until the service is
 * done with it. onReceive copies the intent, tags it with a fresh id and files a timed wake lock
 * under that id in a shared map. completeWakefulIntent reads the id back from the same intent to
 * release and drop that lock. Both sides lock the map, so ids and entries stay consistent across
 * threads.
 */
package com.callalin.legoquestandcollectcbt;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives the push messages and starts GcmIntentService with them, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "com.callalin.legoquestandcollectcbt.wakelockid";
	/**
	 * 60 × 1000 = 60,000 ms, so a lock that is never released through completeWakefulIntent still
	 * ends after one minute.
	 */
	private static final long WAKE_LOCK_TIMEOUT_MS = 60 * 1000;
	private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int nextId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent).setComponent(new ComponentName(context, GcmIntentService.class));
		synchronized (wakeLocks) {
			// Ids start at 1, so an intent without the extra reads the default 0 in
			// completeWakefulIntent and matches no lock.
			int id = nextId++;
			service.putExtra(EXTRA_WAKE_LOCK_ID, id);
			// When the service cannot be started, no lock is taken; the id is used up but nothing
			// is stored under it.
			if (context.startService(service) == null) {
				return;
			}
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GcmBroadcastReceiver:" + id);
			// Not reference counted, so the single release in completeWakefulIntent frees the lock
			// in one call.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
			wakeLocks.put(id, wakeLock);
		}
	}

	/** Releases the wake lock taken for an intent that onReceive started; false for any other. */
	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		synchronized (wakeLocks) {
			PowerManager.WakeLock wakeLock = wakeLocks.get(id);
			if (wakeLock == null) {
				return false;
			}
			wakeLock.release();
			wakeLocks.remove(id);
			return true;
		}
	}
}
