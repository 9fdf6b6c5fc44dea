package com.lanlevel.nxsignal.config;

import org.json.JSONObject;

/**
 * The configuration's analytics_configuration object.
 */
public class NxClientAnalyticsConfig {
    private final JSONObject json;

    public NxClientAnalyticsConfig(JSONObject json) {
        this.json = json;
    }

    public Object getConfigValue(String key) {
        return json.opt(key);
    }

    /**
     * @return api_server_url for the environment (dev, stage or prod), ending with "/"
     */
    public String getApiUrl(String env) {
        JSONObject urls = json.optJSONObject("api_server_url");
        return urls != null ? urls.optString(env, null) : null;
    }
}
