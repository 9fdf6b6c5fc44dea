/*
 * Checks that events the engine reports through the bridge reach CollectorServer once mapInit has
 * applied CONFIG. Each test starts the collector on port 18100, which CONFIG names as the dev
 * api_server_url, and ToyServer. It then builds the host GameActivity and calls mapInit with that
 * config and the "dev" env. values reads back every batch the collector received and collects one
 * column by its shortname. Sending is asynchronous, so the tests poll values until the expected
 * event appears.
 */
package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.epicgames.ue4.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CollectorServer;
import standin.ToyServer;

/** NxSignal through the bridge: the host has started it with the SDK's config, then mapInit applies the engine's. */
@RunWith(RobolectricTestRunner.class)
public class NPAForUnrealMapTest {
	/**
	 * Maps column names to the shortnames that values looks up: action to ai,
	 * virtual_currency_amount to vca, response to res, elapsed_time to etm. econ_f and
	 * sdk_response_f are listed as trigger events, which the tests rely on to get batches sent
	 * within their short waits.
	 */
	private static final String CONFIG = "{\"analytics_configuration\":{\"app_id\":\"bridge_app\",\"config_version\":\"1.0.0.2\","
			+ "\"api_server_url\":{\"dev\":\"http://127.0.0.1:18100/\"}},"
			+ "\"events\":{\"sdk_action_f\":{\"priority\":1,\"parameters\":[{\"column_name\":\"action\",\"shortname\":\"ai\"}]},"
			+ "\"econ_f\":{\"priority\":1,\"parameters\":[{\"column_name\":\"virtual_currency_amount\",\"shortname\":\"vca\"}]},"
			+ "\"sdk_response_f\":{\"priority\":1,\"parameters\":[{\"column_name\":\"response\",\"shortname\":\"res\"},"
			+ "{\"column_name\":\"elapsed_time\",\"shortname\":\"etm\"}]}},"
			+ "\"parameters_for_all_events\":[{\"column_name\":\"event_type\",\"shortname\":\"et\",\"value_source\":\"SDK\"}],"
			+ "\"adapters\":[{\"adapter_identifier\":\"nxsignal\",\"enabled\":true,\"data\":{\"max_events_per_batch_send\":30,"
			+ "\"event_processing_triggers\":{\"trigger_events\":[\"econ_f\",\"sdk_response_f\"],"
			+ "\"time_till_batch_sending_to_server\":3600,\"number_of_events_in_queue_flush_threshold\":5,\"send_cooldown\":1}}}]}";

	/** The values of the events' column shortname that reached the collector, in the engine's app and env. */
	private static List<Object> values(String shortname) throws Exception {
		// Every call rereads all batches, so a value sent twice appears twice.
		List<Object> values = new ArrayList<Object>();
		for (JSONObject batch : CollectorServer.getBatches()) {
			JSONArray events = batch.getJSONArray("e");
			for (int i = 0; i < events.length(); ++i) {
				if (events.getJSONObject(i).has(shortname)) {
					// Each batch holding the column must carry bridge_app and dev, the app id and
					// env given to mapInit.
					assertEquals("bridge_app", batch.getString("nxa"));
					assertEquals("dev", batch.getString("nxenv"));
					values.add(events.getJSONObject(i).get(shortname));
				}
			}
		}
		return values;
	}

	@Test
	public void mapInitAfterTheHostSendsTheGamesEventsToItsCollectorAndDropsInvalidJson() throws Exception {
		CollectorServer.start(18100);
		ToyServer.start();
		GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
		NPAForUnreal.mapInit(host, "bridge-key", CONFIG, "dev");
		// This JSON lacks its closing brace; the event must be dropped while the valid one that
		// follows is sent.
		NPAForUnreal.mapReportCustomEvent("sdk_action_f", "{\"action\":\"dropped\"");
		NPAForUnreal.mapReportCustomEvent("sdk_action_f", "{\"action\":\"sent\"}");
		// Amount 1234 should come back under vca, and econ_f is one of the trigger events.
		NPAForUnreal.mapReportEconEvent(1, "gold", 1234, 5678, "item", "cart", "reason", "{}");
		// Up to 100 polls 50 ms apart, about 5 s in all.
		for (int i = 0; i < 100 && values("vca").isEmpty(); ++i) {
			Thread.sleep(50);
		}
		// Exactly one vca value, so the econ event was sent once.
		assertEquals(List.of(1234), values("vca"));
		assertTrue(values("ai").contains("sent"));
		assertFalse(values("ai").contains("dropped"));
	}

	@Test
	public void enterToyAndALoginReachTheCollectorWithTheirRequestsResponseTimes() throws Exception {
		CollectorServer.start(18100);
		ToyServer.start();
		GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
		NPAForUnreal.mapInit(host, "bridge-key", CONFIG, "dev");
		// Each call yields a response event whose res names its request: GetSvcInfo for enterToy,
		// LoginWithNX for login.
		NPAForUnreal.enterToy();
		await(() -> values("res").contains("GetSvcInfo"));
		NPAForUnreal.login(9999);
		await(() -> values("res").contains("LoginWithNX"));
		// Every recorded elapsed time must be non-negative.
		for (Object elapsedTime : values("etm")) {
			assertTrue(((Number) elapsedTime).longValue() >= 0);
		}
	}
}
