/*
 * Checks the two NPAStats back ends, Google Analytics and AppsFlyer, by reading the hits each
 * library keeps in its sent list. The two sending tests clear that list, drive NPAStats through
 * setUserID, sendEvent, sendScreen and an opt-out toggle, then check the field keys, the user id
 * current at each send, and the opt-out case: a screen sent while opted out is dropped by Google
 * but kept by AppsFlyer without the customer user id. A third test removes the app's meta-data and
 * expects neither getDefaultStats to return an instance.
 */
package kr.co.callalin.npaccount.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Test
    public void googleSendsAnEventAndAScreenUntilOptOut() {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, String>> sent = GoogleAnalytics.getInstance(app).sent;
        // Cleared first so only this test's hits are counted.
        sent.clear();
        NPAStats stats = NPAStatsGoogle.getDefaultStats(app);
        stats.setUserID("npsn-1");
        stats.sendEvent("stage", "clear", "boss", "12");
        // A value that is not a number is expected to go out as 0, as the second hit shows.
        stats.sendEvent("stage", "clear", "boss", "abc");
        stats.sendScreen("lobby");
        // The screen sent while opted out is expected to be dropped, so three hits are kept, not
        // four.
        stats.setOptout(true);
        stats.sendScreen("shop");
        stats.setOptout(false);

        assertEquals(3, sent.size());
        Map<String, String> event = sent.get(0);
        // Each hit carries the tracking id taken from the app's meta-data and the user id set
        // before it.
        assertEquals("UA-00000000-1", event.get("&tid"));
        assertEquals("npsn-1", event.get("&uid"));
        assertEquals("event", event.get("&t"));
        assertEquals("stage", event.get("&ec"));
        assertEquals("clear", event.get("&ea"));
        assertEquals("boss", event.get("&el"));
        assertEquals("12", event.get("&ev"));
        assertEquals("0", sent.get(1).get("&ev"));
        assertEquals("screenview", sent.get(2).get("&t"));
        assertEquals("lobby", sent.get(2).get("&cd"));
        assertEquals("npsn-1", sent.get(2).get("&uid"));
    }

    @Test
    public void withoutAnyMetaDataNeitherStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without meta-data neither back end finds its settings.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertNull(NPAStatsGoogle.getDefaultStats(app));
        // NPAStatsAppsFlyer keeps a static instance that an earlier test may have filled; it is
        // cleared so getDefaultStats starts from the meta-data, and restored in finally so other
        // tests find it as before.
        Field instance = NPAStatsAppsFlyer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object started = instance.get(null);
        instance.set(null, null);
        try {
            assertNull(NPAStatsAppsFlyer.getDefaultStats(app, "npsn-1"));
        } finally {
            instance.set(null, started);
        }
    }

    @Test
    public void appsFlyerSendsAnEventAndAScreenWithTheLatestUserId() {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, Object>> sent = AppsFlyerLib.getInstance().sent;
        sent.clear();
        // The user id given here is on the first event; the change to npsn-2 applies only to later
        // sends.
        NPAStats stats = NPAStatsAppsFlyer.getDefaultStats(app, "npsn-1");
        stats.sendEvent("stage", "clear", "boss", "3");
        stats.setUserID("npsn-2");
        stats.sendScreen("lobby");
        stats.setOptout(true);
        stats.sendScreen("shop");
        stats.setOptout(false);

        assertEquals(3, sent.size());
        Map<String, Object> event = sent.get(0);
        assertEquals("YOUR_APPSFLYER_DEV_KEY", event.get("dev_key"));
        assertEquals("clear", event.get("event_name"));
        // The label and value are joined with a space into af_param_1.
        assertEquals("boss 3", event.get("af_param_1"));
        assertEquals("npsn-1", event.get("customer_user_id"));
        Map<String, Object> screen = sent.get(1);
        assertEquals("af_content_view", screen.get("event_name"));
        assertEquals("lobby", screen.get("af_content_type"));
        assertEquals("npsn-2", screen.get("customer_user_id"));
        assertEquals("shop", sent.get(2).get("af_content_type"));
        // While opted out the screen is still kept, but without customer_user_id, unlike Google
        // where it is dropped.
        assertFalse(sent.get(2).containsKey("customer_user_id"));
    }
}
