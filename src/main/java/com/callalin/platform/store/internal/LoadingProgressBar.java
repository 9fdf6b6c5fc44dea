package com.callalin.platform.store.internal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One modal spinner over the paying activity, shown while a payment runs. It cannot be canceled by
 * the user; only dismiss() takes it down.
 */
public final class LoadingProgressBar {
    private static ProgressDialog dialog;

    /**
     * Shows nothing without an activity; the payment then fails on its own parameter check.
     */
    public static void show(final Activity activity) {
        if (activity == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = ProgressDialog.show(activity, null, null, true, false);
            }
        });
    }

    /**
     * Does nothing when no spinner is shown.
     */
    public static void dismiss() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
