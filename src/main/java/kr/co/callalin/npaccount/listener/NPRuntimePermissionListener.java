package kr.co.callalin.npaccount.listener;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;

/** Receives the answer to NPAccount.requestPermissions: the permissions with their grant results. */
public interface NPRuntimePermissionListener extends NXRuntimePermissionListener {
}
