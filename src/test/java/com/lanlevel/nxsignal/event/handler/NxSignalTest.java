/*
 * Runs the NxSignal SDK end to end against a CollectorServer on port 18100, plus direct checks of
 * DispatchQueue and NxStorage. Events go in through reportCustomEvent or reportEconEvent, are
 * written to NxStorage/NxEvents.json, and leave in batches once a trigger event or the queue size
 * threshold flushes them. The tests then read the collector's batches and look events up by the
 * short column names that the config maps fields to. All waiting is polling, mostly up to 100
 * passes of 50 ms, so a test fails on a timeout rather than hanging.
 */
package com.lanlevel.nxsignal.event.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.NxSignal;
import com.lanlevel.nxsignal.NxSignalEconType;
import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.queue.DrainStrategy;
import com.lanlevel.nxsignal.queue.NxTaskStatus;
import com.lanlevel.nxsignal.storage.NxStorage;
import com.lanlevel.nxsignal.storage.NxStorageSaveTask;
import com.lanlevel.nxsignal.storage.NxStorageSaveTaskHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.CollectorServer;

/**
 * NxSignal is started once per process, so every test shares one started SDK and tells its own
 * events apart by a marker value. The config's timer is an hour, so only the rules under test flush.
 */
@RunWith(RobolectricTestRunner.class)
public class NxSignalTest {
    /**
     * Trigger events are launch_f, purchase_f and econ_f, so sdk_action_f waits in the queue;
     * three queued events flush without a trigger, and a batch holds at most two. Fields are sent
     * under their shortnames, such as action as ai and iap_sku as is, and the dev server URL
     * points at the collector's port.
     */
    private static final String CONFIG = "{\"analytics_configuration\":{\"app_id\":\"test_app\",\"config_version\":\"1.0.0.2\","
            + "\"api_server_url\":{\"dev\":\"http://127.0.0.1:18100/\"}},"
            + "\"events\":{\"launch_f\":{\"priority\":1,\"parameters\":[{\"column_name\":\"launch_type\",\"shortname\":\"lt\"}]},"
            + "\"sdk_action_f\":{\"priority\":1,\"parameters\":[{\"column_name\":\"action\",\"shortname\":\"ai\"}]},"
            + "\"purchase_f\":{\"priority\":1,\"parameters\":[{\"column_name\":\"iap_sku\",\"shortname\":\"is\"}]},"
            + "\"econ_f\":{\"priority\":1,\"parameters\":[{\"column_name\":\"econ_type\",\"shortname\":\"ect\"},"
            + "{\"column_name\":\"virtual_currency_type\",\"shortname\":\"vct\"},{\"column_name\":\"virtual_currency_amount\",\"shortname\":\"vca\"},"
            + "{\"column_name\":\"virtual_currency_balance\",\"shortname\":\"vcb\"},{\"column_name\":\"source\",\"shortname\":\"si1\"},"
            + "{\"column_name\":\"action\",\"shortname\":\"ai\"},{\"column_name\":\"target\",\"shortname\":\"ti\"}]}},"
            + "\"parameters_for_all_events\":[{\"column_name\":\"event_type\",\"shortname\":\"et\",\"value_source\":\"SDK\"},"
            + "{\"column_name\":\"env\",\"shortname\":\"env\",\"value_source\":\"SDK\"},"
            + "{\"column_name\":\"app_version\",\"shortname\":\"av\",\"value_source\":\"DEVELOPER\"}],"
            + "\"adapters\":[{\"adapter_identifier\":\"nxsignal\",\"enabled\":true,\"data\":{\"max_events_per_batch_send\":2,"
            + "\"event_processing_triggers\":{\"trigger_events\":[\"launch_f\",\"purchase_f\",\"econ_f\"],"
            + "\"time_till_batch_sending_to_server\":3600,\"number_of_events_in_queue_flush_threshold\":3,\"send_cooldown\":1}}}]}";

    /**
     * Static because JUnit makes a new instance for each test while the SDK is started only once;
     * its null value marks that start.
     */
    private static Activity activity;

    @Before
    public void startOnce() throws Exception {
        CollectorServer.start(18100);
        // Reset before each test because some tests switch the collector to 503 or 404.
        CollectorServer.setStatus(200);
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            NxSignalOptions options = new NxSignalOptions();
            options.setEnvironment("dev");
            // This is what makes the SDK report the launch checked in the first test.
            options.setAutoTrackLaunchEvents(true);
            options.setConfig(CONFIG);
            NxSignal.start(activity, "test-key", options);
        }
        // A drain still running from the test before would also run the pending flush.
        Thread.sleep(300);
    }

    @Test
    public void startReportsOneLaunchToTheConfiguredCollector() throws Exception {
        // Resuming again must not add a second launch: across every batch received so far, exactly
        // one contains app_open.
        NxActivityManager.getInstance().onResumeUpdate(activity);
        JSONObject launch = awaitEvent("lt", "app_open");
        assertNotNull(launch);
        assertEquals("launch_f", launch.getString("et"));
        assertEquals("dev", launch.getString("env"));
        int launches = 0;
        for (JSONObject batch : CollectorServer.getBatches()) {
            // Every batch, whichever test caused it, must carry the same nxa, nxenv and nxv
            // values.
            assertEquals("test_app", batch.getString("nxa"));
            assertEquals("dev", batch.getString("nxenv"));
            assertEquals(1, batch.getInt("nxv"));
            launches += batch.toString().contains("app_open") ? 1 : 0;
        }
        assertEquals(1, launches);
    }

    @Test
    public void customEventIsSavedAndWaitsForATrigger() throws Exception {
        String action = "wait-" + System.nanoTime();
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("action", action);
        fields.put("app_version", "1.2");
        NxSignal.reportCustomEvent("sdk_action_f", fields, null);
        assertTrue(awaitSaved(action));
        // Checked once, right after the save: the event is on disk, but the collector has not been
        // sent it yet.
        assertNull(findEvent("ai", action));

        // The purchase is a trigger, so its flush carries the waiting action along with it.
        String sku = purchase();
        assertNotNull(awaitEvent("is", sku));
        JSONObject sent = awaitEvent("ai", action);
        assertEquals("sdk_action_f", sent.getString("et"));
        // app_version has value_source DEVELOPER, so the value passed with the event is what goes
        // out under av.
        assertEquals("1.2", sent.getString("av"));
    }

    @Test
    public void aFullQueueFlushesWithoutATrigger() throws Exception {
        String action = "full-" + System.nanoTime();
        // Three events meet the flush threshold of 3; with at most two per batch they reach the
        // collector in at least two batches, which findEvent handles by scanning all of them.
        for (int i = 0; i < 3; ++i) {
            NxSignal.reportCustomEvent("sdk_action_f", Collections.<String, Object>singletonMap("action", action + i), null);
        }
        for (int i = 0; i < 3; ++i) {
            assertNotNull(awaitEvent("ai", action + i));
        }
    }

    @Test
    public void serverErrorsRetryAndOtherStatusesDrop() throws Exception {
        // On 503 the purchase stays queued and goes out with the next flush once the collector
        // answers 200 again.
        CollectorServer.setStatus(503);
        int requests = CollectorServer.getRequestCount();
        String retried = purchase();
        awaitRequestAfter(requests);
        CollectorServer.setStatus(200);
        purchase();
        assertNotNull(awaitEvent("is", retried));

        // On 404 the event is dropped: after the next purchase arrives, the earlier sku is still
        // nowhere in the collector's batches.
        CollectorServer.setStatus(404);
        requests = CollectorServer.getRequestCount();
        String dropped = purchase();
        awaitRequestAfter(requests);
        CollectorServer.setStatus(200);
        assertNotNull(awaitEvent("is", purchase()));
        assertNull(findEvent("is", dropped));
    }

    @Test
    public void econEventCarriesItsFields() throws Exception {
        String source = "quest-" + System.nanoTime();
        // Arguments map in order to ect, vct, vca, vcb, si1, ai and ti; the type goes out as
        // lower-case earn, and econ_f is itself a trigger, so no purchase is needed.
        NxSignal.reportEconEvent(NxSignalEconType.EARN, "gem", 5, 10, source, "buy", "sword",
                Collections.<String, Object>singletonMap("app_version", "2"));
        JSONObject econ = awaitEvent("si1", source);
        assertEquals("econ_f", econ.getString("et"));
        assertEquals("earn", econ.getString("ect"));
        assertEquals("gem", econ.getString("vct"));
        assertEquals(5, econ.getLong("vca"));
        assertEquals(10, econ.getLong("vcb"));
        assertEquals("buy", econ.getString("ai"));
        assertEquals("sword", econ.getString("ti"));
        assertEquals("2", econ.getString("av"));
    }

    @Test
    public void setOptionsChangesLoggingAndKeepsTheEnvironment() throws Exception {
        NxSignalOptions options = new NxSignalOptions();
        options.setOutputLoggingToConsole(true);
        options.setLogLevel("verbose");
        // Only logging is set here; the env check below shows that the earlier environment is
        // kept.
        NxSignal.setOptions(options);
        // Cleared after setOptions so that only logs from the purchase below are searched for a
        // verbose line.
        ShadowLog.clear();
        try {
            JSONObject sent = awaitEvent("is", purchase());
            assertEquals("dev", sent.getString("env"));
            boolean verbose = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                verbose |= item.type == Log.VERBOSE && item.tag.equals(NxEventHandler.TAG);
            }
            assertTrue(verbose);
        } finally {
            // Console logging is turned off again for the tests that follow, even if an assert
            // failed.
            options.setOutputLoggingToConsole(false);
            NxSignal.setOptions(options);
        }
    }

    @Test
    public void savedEventsAreLoadedByANewHandler() throws Exception {
        // The collector is down meanwhile, so the events stay queued rather than going out at once.
        CollectorServer.setStatus(503);
        String action = "restart-" + System.nanoTime();
        NxSignal.reportCustomEvent("sdk_action_f", Collections.<String, Object>singletonMap("action", action), null);
        assertTrue(awaitSaved(action));

        // A second handler, started beside the running SDK, must read the saved event back from
        // the file into its own priority queue.
        NxEventHandler restarted = new NxEventHandler();
        restarted.start();
        restarted.loadEvents();
        boolean loaded = false;
        // Polls up to 100 times at 50 ms, reading each queued event's ai field through its JSON
        // form.
        for (int i = 0; i < 100 && !loaded; ++i) {
            Thread.sleep(50);
            for (NxEvent event : restarted.priorityQueue) {
                loaded |= action.equals(event.toEventJSON().optString("ai"));
            }
        }
        assertTrue(loaded);
        CollectorServer.setStatus(200);
        // This trigger sends the event left queued while the collector answered 503.
        purchase();
    }

    @Test
    public void anIntervalQueueRunsItsOperationsOnTheTimer() throws Exception {
        // A queue made with an interval of 100 runs its added operation through the timer; the
        // test only requires that it runs within five seconds.
        DispatchQueue queue = DispatchQueue.getQueueWithKey("test.timer", DrainStrategy.SERIAL, 100L);
        queue.setPauseState(false);
        final CountDownLatch ran = new CountDownLatch(1);
        queue.add(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aSerialQueueGoesOnAfterABlockThrows() throws Exception {
        // The first block throws; the second, added 200 ms later, still runs, so one failing block
        // does not stop the serial queue.
        DispatchQueue queue = DispatchQueue.getQueueWithKey("test.throwing", DrainStrategy.SERIAL);
        queue.setPauseState(false);
        queue.add(() -> {
            throw new IllegalStateException("block failed");
        });
        final CountDownLatch ran = new CountDownLatch(1);
        Thread.sleep(200);
        queue.add(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void storageTasksShowNoProgressWhileQueuedAndAWriteAfterTheCallbackFails() throws Exception {
        // release holds the first success callback, which keeps the storage queue busy until the
        // asserts below are done.
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        final List<NxStorageSaveTask> saved = Collections.synchronizedList(new ArrayList<NxStorageSaveTask>());
        NxStorageSaveTaskHandler handler = new NxStorageSaveTaskHandler() {
            @Override
            public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask task) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                saved.add(task);
            }

            @Override
            public void handleFailedSaveTaskCallback(NxStorageSaveTask task) {
                failed.countDown();
            }
        };
        // The first save holds the storage queue, so the next two tasks wait behind it.
        NxStorage.getInstance().saveToFile("test-held", handler);
        NxTaskStatus queuedSave = NxStorage.getInstance().saveToFile("test-queued", handler);
        NxTaskStatus queuedLoad = NxStorage.getInstance().loadFromFile("test-queued", null, null);
        // Waiting tasks report exactly zero progress.
        assertEquals(0f, queuedSave.getPercentStatus(), 0f);
        assertEquals(0f, queuedLoad.getPercentStatus(), 0f);
        release.countDown();

        // Waits up to 5 s for both save callbacks; if they never come, get(1) below throws.
        for (int i = 0; i < 100 && saved.size() < 2; ++i) {
            Thread.sleep(50);
        }
        NxStorageSaveTask task = saved.get(1);
        // The task stays valid after its callback has returned, until a write is tried; that write
        // marks it invalid and reports through handleFailedSaveTaskCallback.
        assertTrue(task.isValid());
        task.saveString("too late");
        assertFalse(task.isValid());
        assertTrue(failed.await(5, TimeUnit.SECONDS));
    }

    /** Reports a purchase_f, a trigger event, and returns its iap_sku. */
    private static String purchase() {
        // nanoTime keeps each sku unique, since all tests share one collector and its batches.
        String sku = "sku-" + System.nanoTime();
        NxSignal.reportCustomEvent("purchase_f", Collections.<String, Object>singletonMap("iap_sku", sku), null);
        return sku;
    }

    private static boolean awaitSaved(String value) throws Exception {
        // Reads the whole file as UTF-8 on each pass and looks for the marker as plain text; after
        // 100 passes of 50 ms it answers false for the caller to assert.
        File file = new File(activity.getFilesDir(), "NxStorage/NxEvents.json");
        for (int i = 0; i < 100; ++i) {
            if (file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(value)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void awaitRequestAfter(int count) throws Exception {
        // Waits up to 5 s for the request count to move past count; it does not fail if it never
        // does.
        for (int i = 0; i < 100 && CollectorServer.getRequestCount() == count; ++i) {
            Thread.sleep(50);
        }
        // Lets the handler take the answer before the test changes the status.
        Thread.sleep(300);
    }

    /**
     * Returns null after 5 s, so callers assert the result or fail on its use.
     */
    private static JSONObject awaitEvent(String key, String value) throws Exception {
        for (int i = 0; i < 100; ++i) {
            JSONObject event = findEvent(key, value);
            if (event != null) {
                return event;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static JSONObject findEvent(String key, String value) throws Exception {
        for (JSONObject batch : CollectorServer.getBatches()) {
            JSONArray events = batch.getJSONArray("e");
            for (int i = 0; i < events.length(); ++i) {
                // optString gives an empty string for a missing key, so only non-empty markers
                // avoid matching events that lack the key; the first match in batch order wins.
                if (value.equals(events.getJSONObject(i).optString(key))) {
                    return events.getJSONObject(i);
                }
            }
        }
        return null;
    }
}
