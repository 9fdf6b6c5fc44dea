/*
 * Builds and posts one batch of queued analytics events each time a dispatch queue runs it. A run
 * polls up to maxEventsPerSend events from the owner's priorityQueue and copies each into
 * owner.inFlight before any request is made. It then wraps their JSON in a payload with the app
 * id, environment and payload version, and posts it. The polled list goes with the request as
 * companion data, so the callbacks on handler can requeue or drop exactly this batch.
 */
package com.lanlevel.nxsignal.event.handler;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxClientAnalyticsConfig;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventFlush implements Runnable {
    /**
     * Handler whose priorityQueue and inFlight this task mutates; queueEventFlush passes the same
     * NxEventHandler here and as handler.
     */
    final NxEventHandler owner;
    int cooldownSeconds;
    int maxEventsPerSend;
    int maxQueueSize;
    /**
     * Receives the HTTP callbacks for this batch's request.
     */
    NxEventHandler handler;

    EventFlush(NxEventHandler owner, int maxQueueSize, int maxEventsPerSend, int cooldownSeconds,
               NxEventHandler handler) {
        this.owner = owner;
        this.cooldownSeconds = cooldownSeconds;
        this.maxEventsPerSend = maxEventsPerSend;
        this.maxQueueSize = maxQueueSize;
        this.handler = handler;
    }

    @Override
    public void run() {
        createPayload();
    }

    private void createPayload() {
        NxLogger.verbose(NxEventHandler.TAG, "[createPayload] Starting the payload creation.");

        // Each poll returns the lowest priority value still queued, because of the owner's
        // comparator.
        List<NxEvent> eventsToSend = new ArrayList<NxEvent>(maxEventsPerSend);
        JSONArray eventJsons = new JSONArray();

        // If the queue is already empty, the loop ends at once and a payload with an empty "e"
        // array is still posted.
        for (int i = 0; i < maxEventsPerSend; ++i) {
            NxEvent event = owner.priorityQueue.poll();

            if (event == null) {
                break;
            }
            // Adding to inFlight before sending means a save during the request still writes these
            // events to storage, so they are not lost while the request is pending.
            owner.inFlight.add(event);
            eventsToSend.add(event);
            eventJsons.put(event.toEventJSON());
        }

        NxHttpService nxHttpInstance = NxHttpService.getInstance();
        NxAnalyticsConfiguration analyticsConfig = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        NxClientAnalyticsConfig clientConfiguration = analyticsConfig.getClientConfig();
        String nxEnvironment = NxActivityManager.getInstance().getNxSignalOptions().getEnvironment();

        String appId = (String) clientConfiguration.getConfigValue("app_id");
        // "api/raw" is appended to the environment-specific base URL with no separator added.
        String url = clientConfiguration.getApiUrl(nxEnvironment) + "api/raw";

        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("nxa", appId);
            jsonPayload.put("nxenv", nxEnvironment);
            jsonPayload.put("e", eventJsons);
            // payload format version
            jsonPayload.put("nxv", NxEventHandler.NX_PAYLOAD_VERSION);

        } catch (JSONException e) {
            // On a JSON error the payload keeps the keys already put and is still sent below.
            NxLogger.error(NxEventHandler.TAG, "[createPayload] Error creating JSONObject of batched events. " + e.getMessage());
        }
        String jsonString = jsonPayload.toString();
        NxLogger.verbose(NxEventHandler.TAG, "[createPayload] Payload:\n %s", jsonString);
        nxHttpInstance.sendPostJson(url, jsonString, handler, eventsToSend);
    }
}
