/*
 * Collects analytics reports and hands them to the event handler. start loads the JSON
 * configuration, stores the options in NxActivityManager, creates the handler once and reports the
 * launch. After that, each reportCustomEvent fills a JSON object with the SDK's own values and the
 * caller's fields, renames the columns to their configured shortnames, and passes the resulting
 * NxEvent to every enabled adapter. reportEconEvent wraps this for econ_f with fixed fields.
 * Shared state lives in static fields, NxActivityManager and NxConfigurationManager, so reports
 * count only after a successful start.
 */
package com.lanlevel.nxsignal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.lanlevel.nxsignal.adapters.NxAdapter;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxClientAnalyticsConfig;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.event.handler.NxEventHandler;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point. start reads the configuration and starts the event handler; each report
 * becomes an NxEvent whose fields are keyed by the configuration's shortnames: the SDK's own
 * columns of parameters_for_all_events, then the caller's fields (keyed by column_name).
 */
public class NxSignal {
    private static final String TAG = "NxSignal";
    /**
     * Sent as the value of the sdk_version column.
     */
    private static final String SDK_VERSION = "1.0.0";

    /**
     * Copy-on-write, so reportCustomEvent can iterate while start adds. start adds only while the
     * list is empty, so it holds at most one handler.
     */
    private static final List<NxAdapter> adapters = new CopyOnWriteArrayList<NxAdapter>();
    private static String apiKey;

    /**
     * Starts the SDK; a later call applies its key, options and configuration to the running SDK,
     * whose one handler keeps its queue and file.
     */
    public static synchronized void start(Activity activity, String apiKey, NxSignalOptions options) {
        // The key and activity are stored before the configuration loads, so a start that fails on
        // bad configuration still replaces them.
        NxSignal.apiKey = apiKey;
        NxAndroidHelper.getInstance().setMainActivity(activity);
        // Logging is applied first, so the error log of a failed configuration load already
        // follows the new options.
        applyLogging(options);
        try {
            // On invalid JSON, start returns here and leaves the options, handler and launch event
            // as they were; before any good start, reportCustomEvent therefore still does nothing.
            NxConfigurationManager.getInstance().loadConfiguration(options.getConfig());
        } catch (JSONException e) {
            NxLogger.error(TAG, "[start] Invalid configuration: " + e.getMessage());
            return;
        }
        NxActivityManager.getInstance().setNxSignalOptions(options);

        // Only the first successful start makes the handler: it is started and its loadEvents
        // called before it joins the list that reports go to.
        if (adapters.isEmpty()) {
            NxEventHandler eventHandler = new NxEventHandler();
            eventHandler.start();
            eventHandler.loadEvents();
            adapters.add(eventHandler);
        }
        // Reports the launch through NxActivityManager; a later start with the same activity
        // reports nothing there.
        NxActivityManager.getInstance().onResumeUpdate(activity);
    }

    /**
     * Changes only the logging settings; the environment and configuration of start stay.
     */
    public static void setOptions(NxSignalOptions options) {
        // Changes the options object that start stored, so its environment and configuration stay;
        // before start, only the logger changes.
        NxSignalOptions current = NxActivityManager.getInstance().getNxSignalOptions();
        if (current != null) {
            current.setOutputLoggingToConsole(options.isOutputLoggingToConsole());
            current.setLogLevel(options.getLogLevel());
        }
        applyLogging(options);
    }

    /**
     * Does nothing before start.
     *
     * @param fields the event's fields by column_name
     * @param sdkFields fields by column_name that replace the SDK's own values, or null
     */
    public static void reportCustomEvent(String eventType, Map<String, Object> fields, Map<String, Object> sdkFields) {
        // The list is empty until the first successful start.
        if (adapters.isEmpty()) {
            return;
        }
        NxAnalyticsConfiguration config = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        // An event type absent from the configuration is still sent, with no parameters of its own
        // and priority 1.
        JSONObject eventConfig = config.getEventConfig(eventType);
        JSONArray parameters = eventConfig != null ? eventConfig.optJSONArray("parameters") : null;
        // Iterated below without a null check, so the configuration is expected to supply this
        // list.
        JSONArray common = config.getParametersForAllEvents();

        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < common.length(); ++i) {
                JSONObject parameter = common.getJSONObject(i);
                // Only common columns whose value_source contains SDK get a value from sdkValue
                // here; the others come only from the field maps.
                if (parameter.optString("value_source").contains("SDK")) {
                    // putOpt does nothing for a null value, so a column that sdkValue has no value
                    // for is left out.
                    data.putOpt(parameter.getString("shortname"),
                            sdkValue(parameter.getString("column_name"), eventType, config.getClientConfig()));
                }
            }
            // Caller fields are written after the SDK columns and sdkFields last, so for the same
            // shortname a caller value replaces the SDK's and sdkFields replaces both. The event's
            // own parameters are searched before the common ones.
            putFields(data, fields, parameters, common);
            putFields(data, sdkFields, parameters, common);
        } catch (JSONException e) {
            // A malformed parameter entry (not an object, or missing shortname or column_name)
            // throws here and drops the whole event rather than sending it partly filled.
            NxLogger.error(TAG, "[reportCustomEvent] Dropping %s: %s", eventType, e.getMessage());
            return;
        }

        // Priority defaults to 1 when the event has no configuration or no priority field.
        NxEvent event = new NxEvent(eventType, eventConfig != null ? eventConfig.optInt("priority", 1) : 1, data);
        // Each enabled adapter receives the same NxEvent instance.
        for (NxAdapter adapter : adapters) {
            if (adapter.isEnabled()) {
                adapter.event(event);
            }
        }
    }

    public static void reportEconEvent(NxSignalEconType type, String currencyType, long amount, long balance,
                                       String item, String cart, String reason, Map<String, Object> optionalFields) {
        // optionalFields is copied first, so the named values below overwrite any keys of the same
        // name it holds.
        Map<String, Object> fields = new HashMap<String, Object>();
        if (optionalFields != null) {
            fields.putAll(optionalFields);
        }
        // Lower-cased with Locale.US, so the value does not change with the device language (such
        // as Turkish, whose dotted and dotless i differ).
        fields.put("econ_type", type.name().toLowerCase(Locale.US));
        fields.put("virtual_currency_type", currencyType);
        fields.put("virtual_currency_amount", amount);
        fields.put("virtual_currency_balance", balance);
        // The item, cart and reason arguments go into the source, action and target columns.
        fields.put("source", item);
        fields.put("action", cart);
        fields.put("target", reason);
        reportCustomEvent("econ_f", fields, null);
    }

    private static void applyLogging(NxSignalOptions options) {
        NxLogger.setOutputLoggingToConsole(options.isOutputLoggingToConsole());
        NxLogger.setLogLevel(options.getLogLevel());
    }

    private static void putFields(JSONObject data, Map<String, Object> fields, JSONArray... parameterLists)
            throws JSONException {
        if (fields != null) {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                // put replaces an existing key, which is what lets later field maps win; a null
                // value removes the key, so sdkFields can drop an SDK column.
                data.put(shortname(field.getKey(), parameterLists), field.getValue());
            }
        }
    }

    /**
     * @return the shortname that the parameters give the column, or the column name where they give none
     */
    private static String shortname(String columnName, JSONArray... parameterLists) {
        // The first list with a match wins, e.g. a column launch_type listed with shortname lt
        // gives lt; with no match anywhere, launch_type itself is used.
        for (JSONArray parameters : parameterLists) {
            for (int i = 0; parameters != null && i < parameters.length(); ++i) {
                JSONObject parameter = parameters.optJSONObject(i);
                // A matching entry with an empty shortname is skipped and the search goes on.
                if (parameter != null && columnName.equals(parameter.optString("column_name"))
                        && parameter.optString("shortname").length() > 0) {
                    return parameter.optString("shortname");
                }
            }
        }
        return columnName;
    }

    /**
     * @return the SDK's value of a column, or null for one it has no value for
     */
    private static Object sdkValue(String columnName, String eventType, NxClientAnalyticsConfig clientConfig) {
        // The context is the activity last passed to start or onResumeUpdate; device_type and the
        // device id columns need it.
        Context context = NxAndroidHelper.getInstance().getMainActivity();
        // Every column ending in _device_id gets the same stored id.
        if (columnName.endsWith("_device_id")) {
            return getDeviceId(context);
        }
        switch (columnName) {
            // Seconds as a double that keeps the fraction, e.g. 1,700,000,001,500 ms gives
            // 1700000001.5.
            case "app_ts": return System.currentTimeMillis() / 1000.0;
            case "app_type": return "android_native";
            case "app_locale": return Locale.getDefault().toString();
            case "batch_offline": return false;
            case "device_make": return Build.MANUFACTURER;
            case "device_model": return Build.MODEL;
            case "device_name": return Build.DEVICE;
            case "device_type":
                // A smallest width of 600 dp or more counts as tablet; 599 gives phone.
                return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
            case "platform_device_id_type": return "custom";
            case "os_platform": return "android";
            case "os_name": return "Android " + Build.VERSION.RELEASE;
            case "event_type": return eventType;
            // Reports run only once adapters is filled, and start sets the options before that, so
            // the options are present here.
            case "env": return NxActivityManager.getInstance().getNxSignalOptions().getEnvironment();
            // 0 until the first activity comes to the front, then the launch time in whole
            // seconds.
            case "session_id": return NxActivityManager.getInstance().getSessionId();
            case "partner_id": return clientConfig.getConfigValue("partner_id");
            case "sdk_version": return SDK_VERSION;
            case "sdk_version_config": return clientConfig.getConfigValue("config_version");
            // The offset at this moment, daylight saving included, in whole minutes: 19,800,000 ms
            // / 60,000 gives 330.
            case "utc_offset_minutes": return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
            default: return null;
        }
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    private static synchronized String getDeviceId(Context context) {
        // Preferences file named after TAG and private to the app.
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        // The method is synchronized, so two first calls cannot make two different ids; apply
        // updates the in-memory value at once, so the next read sees it.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
