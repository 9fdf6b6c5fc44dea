package kr.co.callalin.mdev.android.permission;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Asks for runtime permissions. requestPermissions keeps the listener under its request code;
 * the activity's onRequestPermissionsResult must be passed to onRequestPermissionsResult here,
 * which hands the answer to that listener.
 */
public class NXRuntimePermissionManager {
	private static NXRuntimePermissionManager instance;

	private final Map<Integer, NXRuntimePermissionListener> listeners = new HashMap<Integer, NXRuntimePermissionListener>();

	public static synchronized NXRuntimePermissionManager getInstance() {
		if (instance == null) {
			instance = new NXRuntimePermissionManager();
		}
		return instance;
	}

	/**
	 * Asks for the permissions not yet granted, after showing message when there is one. When all
	 * are granted, the listener is answered at once; null permissions are answered at once with none.
	 */
	public void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, String message, NXRuntimePermissionListener listener) {
		if (permissions == null) {
			listener.onResult(requestCode, new String[0], new int[0]);
			return;
		}
		boolean granted = true;
		for (String permission : permissions) {
			granted &= checkPermission(activity, permission);
		}
		if (granted) {
			int[] grantResults = new int[permissions.length];
			Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
			listener.onResult(requestCode, permissions, grantResults);
			return;
		}
		listeners.put(requestCode, listener);
		if (message == null) {
			activity.requestPermissions(permissions, requestCode);
		} else {
			showPermissionAlert(activity, message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.requestPermissions(permissions, requestCode);
				}
			});
		}
	}

	/** Hands an activity's permission answer to the listener of its request code. */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		NXRuntimePermissionListener listener = listeners.remove(requestCode);
		if (listener != null) {
			listener.onResult(requestCode, permissions, grantResults);
		}
	}

	public void showPermissionAlert(Activity activity, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, listener).show();
	}

	/** True when the app's manifest asks for permission. */
	public boolean isPermissionFromManifest(Context context, String permission) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean checkPermission(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
