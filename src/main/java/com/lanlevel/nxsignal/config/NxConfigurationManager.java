/*
 * A lazily created, process-wide singleton. Because getInstance is synchronized, concurrent first
 * calls share one instance.
 */
package com.lanlevel.nxsignal.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the analytics configuration that NxSignal.start reads from NxSignalOptions.
 */
public class NxConfigurationManager {
    private static NxConfigurationManager sharedInstance = null;

    private NxAnalyticsConfiguration analyticsConfiguration;

    public static synchronized NxConfigurationManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxConfigurationManager();
        }
        return sharedInstance;
    }

    public void loadConfiguration(String json) throws JSONException {
        // A JSONException leaves the previous configuration in place, and
        // getAnalyticsConfiguration returns null until the first successful load.
        analyticsConfiguration = new NxAnalyticsConfiguration(new JSONObject(json));
    }

    public NxAnalyticsConfiguration getAnalyticsConfiguration() {
        return analyticsConfiguration;
    }
}
