/*
 * Static helpers that turn org.json values into Java collections and turn an exception into text.
 */
package com.lanlevel.nxsignal.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NxUtils {
    /**
     * One level only: nested objects and arrays stay JSONObject and JSONArray.
     */
    public static Map<String, Object> convertJSONObjectToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps each value's JSON type, including JSONObject.NULL for an explicit null
            // rather than Java null.
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }

    /**
     * A null array gives an empty list.
     */
    public static List<String> convertJSONArrayToList(JSONArray jsonArray) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
            // optString gives each element as text, so numbers and booleans become strings: for
            // example, the element 3 becomes "3".
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    public static String getStackTraceAsString(Exception e) {
        // Delegates to android.util.Log.getStackTraceString, so this needs the Android runtime.
        return Log.getStackTraceString(e);
    }
}
