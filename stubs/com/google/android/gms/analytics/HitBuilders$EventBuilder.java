/*
 * Stand-in for Google Analytics' event hit builder (named as the project imports it).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders$EventBuilder {
    private final Map<String, String> params = new HashMap<>();

    public HitBuilders$EventBuilder() {
        params.put("&t", "event");
    }

    public HitBuilders$EventBuilder setCategory(String category) {
        params.put("&ec", category);
        return this;
    }

    public HitBuilders$EventBuilder setAction(String action) {
        params.put("&ea", action);
        return this;
    }

    public HitBuilders$EventBuilder setLabel(String label) {
        params.put("&el", label);
        return this;
    }

    public HitBuilders$EventBuilder setValue(long value) {
        params.put("&ev", Long.toString(value));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
