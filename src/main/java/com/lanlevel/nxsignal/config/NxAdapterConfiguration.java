package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * One entry of the configuration's adapters: enabled, and the adapter's data.
 */
public class NxAdapterConfiguration {
    private final boolean enabled;
    private final Map<String, Object> configurationData;

    public NxAdapterConfiguration(JSONObject json) {
        this.enabled = json.optBoolean("enabled");
        JSONObject data = json.optJSONObject("data");
        this.configurationData = NxUtils.convertJSONObjectToMap(data != null ? data : new JSONObject());
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Nested objects stay JSONObject and numbers keep their JSON type.
     */
    public Map<String, Object> getConfigurationData() {
        return configurationData;
    }
}
