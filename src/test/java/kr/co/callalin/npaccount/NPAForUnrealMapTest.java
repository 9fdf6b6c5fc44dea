package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CollectorServer;

/** NxSignal through the bridge, started by mapInit with the engine's config (in its own JVM, where it starts first). */
@RunWith(RobolectricTestRunner.class)
public class NPAForUnrealMapTest {
	private static final String CONFIG = "{\"analytics_configuration\":{\"app_id\":\"bridge_app\",\"config_version\":\"1.0.0.2\","
			+ "\"api_server_url\":{\"dev\":\"http://127.0.0.1:18100/\"}},"
			+ "\"events\":{\"sdk_action_f\":{\"priority\":1,\"parameters\":[{\"column_name\":\"action\",\"shortname\":\"ai\"}]}},"
			+ "\"parameters_for_all_events\":[{\"column_name\":\"event_type\",\"shortname\":\"et\",\"value_source\":\"SDK\"}],"
			+ "\"adapters\":[{\"adapter_identifier\":\"nxsignal\",\"enabled\":true,\"data\":{\"max_events_per_batch_send\":5,"
			+ "\"event_processing_triggers\":{\"trigger_events\":[\"sdk_action_f\"],"
			+ "\"time_till_batch_sending_to_server\":3600,\"number_of_events_in_queue_flush_threshold\":5,\"send_cooldown\":1}}}]}";

	private static List<String> actions() throws Exception {
		List<String> actions = new ArrayList<String>();
		for (JSONObject batch : CollectorServer.getBatches()) {
			JSONArray events = batch.getJSONArray("e");
			for (int i = 0; i < events.length(); ++i) {
				if (events.getJSONObject(i).has("ai")) {
					actions.add(events.getJSONObject(i).getString("ai"));
				}
			}
		}
		return actions;
	}

	@Test
	public void customEventWithValidJsonReachesTheCollectorAndInvalidJsonIsDropped() throws Exception {
		CollectorServer.start(18100);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NPAForUnreal.mapInit(activity, "bridge-key", CONFIG, "dev");
		NPAForUnreal.mapReportCustomEvent("sdk_action_f", "{\"action\":\"dropped\"");
		NPAForUnreal.mapReportCustomEvent("sdk_action_f", "{\"action\":\"sent\"}");
		for (int i = 0; i < 100 && !actions().contains("sent"); ++i) {
			Thread.sleep(50);
		}
		assertEquals(List.of("sent"), actions());
	}
}
