/*
 * A lazily created, synchronized singleton that holds a single Activity reference. getMainActivity
 * returns null until the first set, and each later set replaces the stored activity without
 * checks.
 */
package com.lanlevel.nxsignal.utils;

import android.app.Activity;

/**
 * Holds the activity the SDK runs in, set by NxSignal.start and NxActivityManager.onResumeUpdate.
 */
public class NxAndroidHelper {
    private static NxAndroidHelper sharedInstance = null;

    private Activity mainActivity;

    public static synchronized NxAndroidHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxAndroidHelper();
        }
        return sharedInstance;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
