package com.callalin.platform.store.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Utility {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Decodes Base64 into UTF-8 text. Null or malformed input gives "", which no JSON parser
     * accepts, so callers see a JSONException rather than a null.
     */
    public static String base64DecodeStr(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
