/*
 * Collects analytics events in a priority queue, sends them in batches through a serial dispatch
 * queue of EventFlush tasks, and keeps pending and in-flight events in a JSON file. event()
 * enqueues each event, saves, then applies three rules that may add EventFlush tasks and flush the
 * dispatch queue. Each task moves a batch from priorityQueue into inFlight and posts it, and the
 * HTTP callbacks here either requeue the batch or drop it, then save again. Saving and loading go
 * through NxStorage callbacks: the save callback serializes both collections, and the load
 * callback replays them through event() without saving again. Settings are reread from
 * NxConfigurationManager on most calls, so changes to the configuration take effect on later
 * events.
 */
package com.lanlevel.nxsignal.event.handler;

import com.lanlevel.nxsignal.adapters.NxAdapter;
import com.lanlevel.nxsignal.config.NxAdapterConfiguration;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxClientAnalyticsConfig;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpTask;
import com.lanlevel.nxsignal.networking.NxHttpTaskHandler;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.queue.DrainStrategy;
import com.lanlevel.nxsignal.storage.NxStorage;
import com.lanlevel.nxsignal.storage.NxStorageLoadTask;
import com.lanlevel.nxsignal.storage.NxStorageLoadTaskHandler;
import com.lanlevel.nxsignal.storage.NxStorageSaveTask;
import com.lanlevel.nxsignal.storage.NxStorageSaveTaskHandler;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NxEventHandler extends NxAdapter implements NxHttpTaskHandler, NxStorageLoadTaskHandler,
        NxStorageSaveTaskHandler {
    static String TAG = NxEventHandler.class.getSimpleName();
    public static final String kInternalQueueName = "io.Nexon.EventHandler.queue";

    public static final int MAX_QUEUE_SIZE = 200;
    public static final int kDefaultCooldownTime = 60;
    static final int NX_PAYLOAD_VERSION = 1;
    private static final String KEY_QUEUE = "queue";

    private static String ADAPTER_CONFIG_KEY = "nxsignal";
    private static final String KEY_INFLIGHT = "inflight";
    private static final String FILE_PATH = "NxEvents.json";

    PriorityBlockingQueue<NxEvent> priorityQueue;
    List<NxEvent> inFlight;

    private DispatchQueue eventQueue;
    private boolean enabled;

    public NxEventHandler() {
        this.adapterName = ADAPTER_CONFIG_KEY;
        // Orders by ascending getPriority(), so an event with priority 1 is polled before one with
        // 5. The initial capacity of 200 does not bound the queue.
        priorityQueue = new PriorityBlockingQueue<NxEvent>(MAX_QUEUE_SIZE, new Comparator<NxEvent>() {
            @Override
            public int compare(NxEvent lhs, NxEvent rhs) {
                return Integer.valueOf(lhs.getPriority()).compareTo(Integer.valueOf(rhs.getPriority()));
            }
        });
        // Holds events that have been polled for a request and have not yet been resolved by an
        // HTTP callback; the synchronized wrapper guards each single add, remove and toArray call.
        inFlight = Collections.synchronizedList(new ArrayList<NxEvent>(MAX_QUEUE_SIZE));

        NxAnalyticsConfiguration analyticsConfiguration = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        NxAdapterConfiguration config = analyticsConfiguration.getAdapterConfig(this.getAdapterName());

        // The setting is in seconds, so the default 60 becomes 60000 ms for the dispatch queue.
        long cooldownMilliseconds = (getTimeTillBatchSending(config) * 1000L);
        this.eventQueue = DispatchQueue.getQueueWithKey(kInternalQueueName, DrainStrategy.SERIAL, cooldownMilliseconds);
        this.eventQueue.setPauseState(false);
    }

    @Override
    public void start() {
        this.enabled = true;
    }

    @Override
    public boolean isEnabled() {
        NxAnalyticsConfiguration analyticsConfiguration = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        NxClientAnalyticsConfig clientConfig = analyticsConfiguration.getClientConfig();
        NxAdapterConfiguration adapterConfig = analyticsConfiguration.getAdapterConfig(ADAPTER_CONFIG_KEY);
        // True only after start() has been called and the client config, the adapter config and
        // the adapter's own enabled flag are all present and set.
        return enabled && clientConfig != null && adapterConfig != null && adapterConfig.isEnabled();
    }

    @Override
    public void event(NxEvent event) {
        // Public events are saved to storage right away; only replayed events skip the save.
        event(event, true);
    }

    /**
     * save is false only when the load callback replays stored events, which keeps the replay from
     * writing the file once per event.
     */
    private void event(NxEvent event, boolean save) {
        NxLogger.verbose(TAG, "[event] Received event. Adding to queue.");
        NxLogger.verbose(TAG, "[event] Details of event:\n" + event.toString());

        priorityQueue.add(event);
        if (save) {
            saveEvents();
        }
        NxAnalyticsConfiguration analyticsConfig = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        NxAdapterConfiguration adapterConfig = analyticsConfig.getAdapterConfig(ADAPTER_CONFIG_KEY);

        /*
        3 Rules for sending events to servers:

        1. Check if event type matches any of the trigger events.
        2. In the priorityQueue check size against the flush_max_queue
        3. if eventQueue is empty.

         */

        /*
        First rule
         */
        if (isFlushTrigger(adapterConfig, event.getEventType())) {
            // A trigger event queues its own flush task and asks the dispatch queue to flush at
            // once instead of waiting.
            queueEventFlush();
            eventQueue.flush();
        }

        /*
        Second rule
         */
        //TODO do we need to lock priority queue?
        if (priorityQueue.size() >= getFlushMaxQueue(adapterConfig)) {
            // Q is eventQueue
            // R is the rate which events are send over
            // Q * R number of events will be send over if flush is triggered.
            // need to compare R * Q with the size of priorityQueue

            int queueSize = eventQueue.count();
            // Worked example: with a threshold of 20, 10 events per send, 35 queued and 1 task
            // pending, the loop adds tasks while 10, 20 and 30 are each below 35, stopping at 4
            // tasks, which cover 40 events.
            int eventPerSend = getEventsPerSend(adapterConfig);

            while (queueSize * eventPerSend < priorityQueue.size()) {
                queueEventFlush();
                queueSize = eventQueue.count();
            }
            eventQueue.flush();
        }

        /*
        Third rule
         */
        if (eventQueue.isEmpty()) {
            // Makes sure that at least one flush task is pending whenever an event arrives, so
            // queued events are eventually sent without another trigger.
            queueEventFlush();
        }

        NxLogger.verbose(TAG, "[event] Queue Stats:");
        printQueueCounts();
    }

    private void queueEventFlush() {
        //TODO redundant code, but to ensure most updated configuration loading.
        NxAnalyticsConfiguration analyticsConfig = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        NxAdapterConfiguration adapterConfig = analyticsConfig.getAdapterConfig(ADAPTER_CONFIG_KEY);

        // Each task takes the batch size and cooldown from the configuration as it is when the
        // task is queued.
        EventFlush eventFlush = new EventFlush(this, getFlushMaxQueue(adapterConfig),
                getEventsPerSend(adapterConfig), getSendCooldown(adapterConfig), this);
        eventQueue.add(eventFlush);
    }

    public void saveEvents() {
        // Only starts the save; storage calls handleSuccessfulSaveTaskCallback with the task, and
        // that callback builds the file contents.
        NxStorage.getInstance().saveToFile(FILE_PATH, this);
    }

    public void loadEvents() {
        // Loaded contents arrive through handleSuccessfulLoadTaskCallback.
        NxStorage.getInstance().loadFromFile(FILE_PATH, this, null);
    }

    @Override
    public void handleSuccessfulHttpTaskCallback(NxHttpTask nxHttpTask) {
        NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Event successfully sent.");
        NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Status Code: %d", nxHttpTask.getStatusCode());
        NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Body Response: %s", nxHttpTask.getStringBody());
        // The companion data is the list EventFlush passed with the request, which holds exactly
        // the events of that batch.
        List<NxEvent> nxEvents = (List<NxEvent>) nxHttpTask.getCompanionData();
        // 5XX requests we try again later
        if (nxHttpTask.getStatusCode() >= 500) {
            for (NxEvent nxEvent : nxEvents) {
                priorityQueue.add(nxEvent);
                inFlight.remove(nxEvent);
            }

        } else {
            /*
            Remove from inFlight queue.
            Responses other than 200 are dropped without a retry.
             */
            if (nxHttpTask.getStatusCode() != HttpURLConnection.HTTP_OK) {
                NxLogger.error(TAG, "[handleSuccessfulHttpTaskCallback] Got %s response when sending events to %s so events have been dropped and will not be resent", nxHttpTask.getStatusCode(), nxHttpTask.getTaskUrl());
            }
            // Any status other than 5xx ends the batch, so a non-200 response loses those events.
            inFlight.removeAll(nxEvents);
        }
        // Saving again keeps the file in step with the moved or dropped events.
        saveEvents();

        NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Queue Stats:");
        printQueueCounts();
    }

    @Override
    public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask nxStorageSaveTask) {
        try {
            JSONObject jsonObject = new JSONObject();

            // Each element of toArray() is a snapshot taken in one synchronized call; the load
            // callback reads each element back as a JSON string.
            Object[] data = inFlight.toArray();
            JSONArray inflightJsonArray = new JSONArray();
            for (int i = 0; i < data.length; ++i) {
                inflightJsonArray.put(data[i]);
            }

            data = priorityQueue.toArray();
            JSONArray queueJsonArray = new JSONArray();
            for (int i = 0; i < data.length; ++i) {
                queueJsonArray.put(data[i]);
            }

            jsonObject.put(KEY_INFLIGHT, inflightJsonArray);
            jsonObject.put(KEY_QUEUE, queueJsonArray);

            nxStorageSaveTask.saveString(jsonObject.toString());
        } catch (JSONException ex) {
            Logger.getLogger(NxEventHandler.class.getName()).log(Level.SEVERE, null, ex);
            NxLogger.error(TAG, "[handleSuccessfulSaveTaskCallback] Saving events to storage error occurred. %s", ex.getMessage());
        }
    }

    @Override
    public void handleSuccessfulLoadTaskCallback(NxStorageLoadTask nxStorageLoadTask) {
        // If nothing is read, both collections are left as they are.
        String fileContents = nxStorageLoadTask.getStringValue("UTF8");
        if (fileContents != null) {
            try {
                JSONObject jsonObject = new JSONObject(fileContents);

                // With org.json, getJSONArray throws when a key is missing, so a file without
                // either key is skipped through the catch below.
                JSONArray inFlightArray = jsonObject.getJSONArray(KEY_INFLIGHT);
                JSONArray queueArray = jsonObject.getJSONArray(KEY_QUEUE);

                if (inFlightArray == null) {
                    inFlightArray = new JSONArray();
                }

                if (queueArray == null) {
                    queueArray = new JSONArray();
                }
                NxLogger.verbose(TAG, "[handleSuccessfulLoadTaskCallback] To be loaded %d in flight and %d priority queue from storage.", inFlightArray.length(), queueArray.length());

                // Stored in-flight events go back into priorityQueue rather than inFlight, so they
                // are sent again; each replay can also queue flush tasks under the three rules.
                for (int i = 0; i < inFlightArray.length(); ++i) {
                    String eventStr = inFlightArray.getString(i);
                    JSONObject eventJson = new JSONObject(eventStr);
                    event(new NxEvent(eventJson), false);
                }

                for (int i = 0; i < queueArray.length(); ++i) {
                    String eventStr = queueArray.getString(i);
                    JSONObject eventJson = new JSONObject(eventStr);
                    event(new NxEvent(eventJson), false);
                }
            } catch (JSONException ex) {
                Logger.getLogger(NxEventHandler.class.getName()).log(Level.SEVERE, null, ex);
                // A parse error stops the replay partway; events replayed before it stay queued.
                NxLogger.error(TAG, "[handleSuccessfulLoadTaskCallback] Error loading storage file %s",ex.getMessage());
            }
        }
    }

    @Override
    public void handleFailedHttpTaskCallback(NxHttpTask nxHttpTask) {
        NxLogger.error(TAG, "[handleFailedHttpTaskCallback] Failed");
        NxLogger.error(TAG, "[handleFailedHttpTaskCallback] Status Code: %d", nxHttpTask.getStatusCode());

        int responseCode = nxHttpTask.getStatusCode();

        List<NxEvent> nxEvents = (List<NxEvent>) nxHttpTask.getCompanionData();
        NxLogger.verbose(TAG, "[handleFailedHttpTaskCallback] Number of events in payload %d", nxEvents.size());

        if (500 <= responseCode && responseCode < 600) { // Server errors so we want to retry later
            /*
            Move events from inFlight to queue.
             */
            NxLogger.verbose(TAG, "[handleFailedHttpTaskCallback] Storing in flights back into the priority queue.");
            // Removing before adding means an event that is already queued is not added twice,
            // with equality as NxEvent defines it.
            priorityQueue.removeAll(nxEvents);
            priorityQueue.addAll(nxEvents);
            inFlight.removeAll(nxEvents);
            /*
            Should stop eventQueue from running further tasks.
             */
            NxLogger.verbose(TAG, "[handleFailedHttpTaskCallback] Stopping further event queue tasks from running due to 5XX errors.");
            // Dropping the pending flush tasks stops further sends after a server error; the next
            // event() queues a new task under the third rule, because the dispatch queue is then
            // empty.
            eventQueue.clear();
        } else { //Everything else we want to drop
            NxLogger.verbose(TAG, "[handleFailedHttpTaskCallback] Dropping current batch of in flight events.");
            // Any status outside 500-599 drops the batch with no retry.
            inFlight.removeAll(nxEvents);
        }
        saveEvents();
        NxLogger.verbose(TAG, "[handleFailedHttpTaskCallback] Queue Stats:");
        printQueueCounts();
    }

    @Override
    public void handleFailedSaveTaskCallback(NxStorageSaveTask nxStorageSaveTask) {
        NxLogger.error(TAG, "[handleFailedSaveTaskCallback] Task %s failed.", nxStorageSaveTask.getLocalPath());
    }

    @Override
    public void handleFailedLoadTaskCallback(NxStorageLoadTask nxStorageLoadTask) {
        NxLogger.error(TAG, "[handleFailedLoadTaskCallback] Task %s failed.", nxStorageLoadTask.getLocalPath());
    }

    private void printQueueCounts() {
        NxLogger.verbose(TAG, "[printQueueCounts] eventQueue count: %d", eventQueue.count());
        NxLogger.verbose(TAG, "[printQueueCounts] priorityQueue count: %d", priorityQueue.size());
        NxLogger.verbose(TAG, "[printQueueCounts] inFlight count: %d", inFlight.size());
    }

    /**
     * Falls back to 20 when the key is missing or is not an integer.
     */
    private int getFlushMaxQueue(NxAdapterConfiguration adapterConfig) {
        String key = "number_of_events_in_queue_flush_threshold";
        Map<String, Object> configData = adapterConfig.getConfigurationData();
        JSONObject eventProcessing = (JSONObject) configData.get("event_processing_triggers");
        int threshold = 0;
        try {
            threshold = eventProcessing.getInt(key);
        } catch (JSONException e) {
            threshold = 20; //Set it to something reasonable
            NxLogger.error(TAG, "[getFlushMaxQueue] Error obtaining %s due to %s. Using default value %d", key, e.getMessage(), threshold);
        }
        return threshold;
    }

    private boolean isFlushTrigger(NxAdapterConfiguration adapterConfig, String eventType) {
        String key = "trigger_events";
        Map<String, Object> configData = adapterConfig.getConfigurationData();
        JSONObject eventProcessing = (JSONObject) configData.get("event_processing_triggers");
        JSONArray eventsArray = null;
        try {
            eventsArray = eventProcessing.getJSONArray(key);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[isFlushTrigger] Error obtaining %s from JSONObject.", key);
        }
        // A duplicate entry in trigger_events has no effect, because the lookup goes through a
        // set.
        Set<String> events = new HashSet<>(NxUtils.convertJSONArrayToList(eventsArray));
        return events.contains(eventType);
    }

    private int getEventsPerSend(NxAdapterConfiguration adapterConfig) {
        Map<String, Object> configData = adapterConfig.getConfigurationData();
        // The cast unboxes the value, so it must be stored as an Integer; any other type throws
        // ClassCastException.
        return (int) configData.get("max_events_per_batch_send");
    }

    /**
     * Falls back to kDefaultCooldownTime (60 s); the constructor reads this value once, so later
     * changes do not alter the dispatch queue's interval.
     */
    private int getTimeTillBatchSending(NxAdapterConfiguration adapterConfig) {
        String key = "time_till_batch_sending_to_server";
        int defaultValue = kDefaultCooldownTime;

        Map<String, Object> configData = adapterConfig.getConfigurationData();
        JSONObject eventProcessing = (JSONObject) configData.get("event_processing_triggers");
        int time = defaultValue;
        try {
            time = eventProcessing.getInt(key);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[getTimeTillBatchSending] Error obtaining %s due to %s Using default value %d", key, e.getMessage(), defaultValue);
        }
        return time;
    }

    /**
     * Falls back to 1 when the key is missing; the value is passed to each EventFlush as
     * cooldownSeconds.
     */
    private int getSendCooldown(NxAdapterConfiguration adapterConfig) {
        String key = "send_cooldown";
        int defaultValue = 1;

        Map<String, Object> configData = adapterConfig.getConfigurationData();
        JSONObject eventProcessing = (JSONObject) configData.get("event_processing_triggers");
        int time = defaultValue;
        try {
            time = eventProcessing.getInt(key);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[getSendCooldown] Error obtaining %s due to %s Using default value %d", key, e.getMessage(), defaultValue);
        }
        return time;
    }

}
