package com.callalin.android.ui;

/** Waits a moment off the main thread, then logs in on it. */
class NPLoginActivity$4 implements Runnable {
	private static final long SLEEP_MS = 300;

	final NPLoginActivity activity;
	final String id;
	final String pw;

	NPLoginActivity$4(NPLoginActivity activity, String id, String pw) {
		this.activity = activity;
		this.id = id;
		this.pw = pw;
	}

	public void run() {
		try {
			Thread.sleep(SLEEP_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.nxLogin(id, pw);
			}
		});
	}
}
