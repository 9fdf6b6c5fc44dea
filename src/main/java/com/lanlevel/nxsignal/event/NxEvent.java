package com.lanlevel.nxsignal.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reported event: its type, its priority (lower values are sent first) and the fields sent to
 * the collector, keyed by the configuration's shortnames. toString() gives the JSON text that
 * NxEvent(JSONObject) restores, which is how the event handler stores events.
 */
public class NxEvent {
    private static final String KEY_EVENT_TYPE = "event_type";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_DATA = "data";

    private final String eventType;
    private final int priority;
    private final JSONObject data;

    public NxEvent(String eventType, int priority, JSONObject data) {
        this.eventType = eventType;
        this.priority = priority;
        this.data = data;
    }

    public NxEvent(JSONObject json) throws JSONException {
        this(json.getString(KEY_EVENT_TYPE), json.getInt(KEY_PRIORITY), json.getJSONObject(KEY_DATA));
    }

    public String getEventType() {
        return eventType;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * @return the fields as sent in the payload's "e" array
     */
    public JSONObject toEventJSON() {
        return data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_EVENT_TYPE, eventType);
            json.put(KEY_PRIORITY, priority);
            json.put(KEY_DATA, data);
        } catch (JSONException e) {
            // Not reached: the keys are not null and the values are valid.
        }
        return json.toString();
    }
}
