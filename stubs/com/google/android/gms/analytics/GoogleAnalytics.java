/*
 * Stand-in for Google Analytics (Play services), with only the members the project calls. Nothing
 * is sent anywhere: the hits of every tracker are kept in "sent" and logged, unless the app has
 * opted out, when they are dropped.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /** The hits sent so far, oldest first, each with the tracker's fields. */
    public final List<Map<String, String>> sent = new ArrayList<>();
    private final Logger logger = new Logger();
    private boolean appOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public Logger getLogger() {
        return logger;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    void dispatch(Map<String, String> hit) {
        if (appOptOut) {
            return;
        }
        sent.add(hit);
        if (logger.getLogLevel() <= Logger.LogLevel.INFO) {
            Log.i("GoogleAnalytics", "hit " + hit);
        }
    }
}
