package kr.co.callalin.mdev.android.permission;

/** Receives the answer to a permission request. */
public interface NXRuntimePermissionListener {
	void onResult(int requestCode, String[] permissions, int[] grantResults);
}
