/*
 * Stand-in for the AppsFlyer SDK (4.x API), with only the members the project calls. Nothing is
 * sent anywhere: each tracked event is kept in "sent", with the dev key, the customer user id and
 * the currency set before it, and logged. With device tracking disabled an event is kept without
 * the customer user id. Events before startTracking are dropped.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The events tracked so far, oldest first. */
    public final List<Map<String, Object>> sent = new ArrayList<>();
    private String devKey;
    private String customerUserId;
    private String currencyCode;
    private boolean deviceTrackingDisabled;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        Log.i(TAG, "startTracking " + application.getPackageName() + " devKey=" + devKey);
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDeviceTrackingDisabled(boolean disabled) {
        this.deviceTrackingDisabled = disabled;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) {
            Log.w(TAG, "trackEvent " + eventName + " before startTracking: dropped");
            return;
        }
        Map<String, Object> event = new HashMap<>(eventValues);
        event.put("event_name", eventName);
        event.put("dev_key", devKey);
        event.put("currency", currencyCode);
        if (!deviceTrackingDisabled) {
            event.put("customer_user_id", customerUserId);
        }
        sent.add(event);
        Log.i(TAG, "trackEvent " + event);
    }
}
