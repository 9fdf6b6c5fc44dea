/*
 * Parses the configuration JSON once, in the constructor, into fields that are never reassigned:
 * the client config, the events object, the shared parameter array and a map of adapter settings
 * by identifier. Only analytics_configuration is required. A missing events,
 * parameters_for_all_events or adapters entry leaves an absent value, which the getters turn into
 * null or an empty array.
 */
package com.lanlevel.nxsignal.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole configuration: analytics_configuration (the client config), events,
 * parameters_for_all_events and adapters.
 */
public class NxAnalyticsConfiguration {
    private final NxClientAnalyticsConfig clientConfig;
    private final Map<String, NxAdapterConfiguration> adapterConfigs = new HashMap<String, NxAdapterConfiguration>();
    private final JSONObject events;
    private final JSONArray parametersForAllEvents;

    public NxAnalyticsConfiguration(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when analytics_configuration is absent or not an
        // object, so the whole configuration fails to load.
        clientConfig = new NxClientAnalyticsConfig(json.getJSONObject("analytics_configuration"));
        events = json.optJSONObject("events");
        parametersForAllEvents = json.optJSONArray("parameters_for_all_events");
        JSONArray adapters = json.optJSONArray("adapters");
        // The null check sits in the loop condition, so a missing adapters array gives an empty
        // map. Since put overwrites, a repeated adapter_identifier keeps the later entry.
        for (int i = 0; adapters != null && i < adapters.length(); ++i) {
            JSONObject adapter = adapters.getJSONObject(i);
            adapterConfigs.put(adapter.getString("adapter_identifier"), new NxAdapterConfiguration(adapter));
        }
    }

    /**
     * @return the adapters entry with this adapter_identifier, or null
     */
    public NxAdapterConfiguration getAdapterConfig(String adapterIdentifier) {
        return adapterConfigs.get(adapterIdentifier);
    }

    public NxClientAnalyticsConfig getClientConfig() {
        return clientConfig;
    }

    /**
     * @return the events entry of this event type ({priority, parameters}), or null
     */
    public JSONObject getEventConfig(String eventType) {
        return events != null ? events.optJSONObject(eventType) : null;
    }

    public JSONArray getParametersForAllEvents() {
        // Each call without the array gives a fresh empty array, so callers need no null check,
        // but anything added to it is not kept.
        return parametersForAllEvents != null ? parametersForAllEvents : new JSONArray();
    }
}
