package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's app-events logger: keeps and logs each event it is given, as
 * "name valueToSum {params}"; sends nothing.
 */
public class AppEventsLogger {
	public static final String EVENT_ACTIVATED_APP = "fb_mobile_activate_app";
	public static final String EVENT_DEACTIVATED_APP = "fb_mobile_deactivate_app";
	public static final String EVENT_PURCHASED = "fb_mobile_purchase";

	private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private AppEventsLogger() {
	}

	/**
	 * The context is ignored here, whereas the SDK's newLogger takes the app's Facebook
	 * application id from it.
	 */
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		keep(EVENT_ACTIVATED_APP, null, null);
	}

	public static void deactivateApp(Context context) {
		keep(EVENT_DEACTIVATED_APP, null, null);
	}

	/** The events kept so far, oldest first. */
	public static List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	public void logEvent(String eventName) {
		keep(eventName, null, null);
	}

	public void logEvent(String eventName, double valueToSum) {
		keep(eventName, valueToSum, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		keep(eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		keep(eventName, valueToSum, parameters);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
		params.putString("fb_currency", currency.getCurrencyCode());
		keep(EVENT_PURCHASED, purchaseAmount.doubleValue(), params);
	}

	private static void keep(String eventName, Double valueToSum, Bundle parameters) {
		StringBuilder event = new StringBuilder(eventName);
		if (valueToSum != null) {
			event.append(' ').append(valueToSum);
		}
		if (parameters != null) {
			event.append(" {");
			for (String key : new java.util.TreeSet<String>(parameters.keySet())) {
				event.append(key).append('=').append(parameters.get(key)).append(',');
			}
			event.setLength(event.length() - (parameters.isEmpty() ? 0 : 1));
			event.append('}');
		}
		events.add(event.toString());
		Log.i("AppEventsLogger", event.toString());
	}
}
