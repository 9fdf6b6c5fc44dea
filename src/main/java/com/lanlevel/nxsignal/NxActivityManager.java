package com.lanlevel.nxsignal;

import android.app.Activity;

import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the options NxSignal was started with and the activity in front. The first activity starts
 * the session and, with launch tracking on, reports launch_f "app_open"; another activity coming to
 * the front reports "resume". The same activity reported again reports nothing, so start and the
 * host's own onResumeUpdate call give one launch.
 */
public class NxActivityManager {
    private static NxActivityManager sharedInstance = null;

    private NxSignalOptions nxSignalOptions;
    private Activity currentActivity;
    private long sessionId;

    public static synchronized NxActivityManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxActivityManager();
        }
        return sharedInstance;
    }

    public NxSignalOptions getNxSignalOptions() {
        return nxSignalOptions;
    }

    void setNxSignalOptions(NxSignalOptions nxSignalOptions) {
        this.nxSignalOptions = nxSignalOptions;
    }

    long getSessionId() {
        return sessionId;
    }

    public void onResumeUpdate(Activity activity) {
        NxAndroidHelper.getInstance().setMainActivity(activity);
        if (activity == currentActivity) {
            return;
        }
        boolean launch = currentActivity == null;
        currentActivity = activity;
        if (launch) {
            sessionId = System.currentTimeMillis() / 1000;
        }
        if (nxSignalOptions != null && nxSignalOptions.isAutoTrackLaunchEvents()) {
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put("launch_type", launch ? "app_open" : "resume");
            NxSignal.reportCustomEvent("launch_f", fields, null);
        }
    }
}
