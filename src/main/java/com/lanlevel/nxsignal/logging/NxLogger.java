package com.lanlevel.nxsignal.logging;

import android.util.Log;

/**
 * Logcat output of the SDK, off until NxSignalOptions turn it on. The level names the least severe
 * messages shown: verbose, debug, info, warn(ing) or error.
 */
public class NxLogger {
    private static final String[] LEVELS = {"verbose", "debug", "info", "warn", "error"};

    private static boolean outputToConsole = false;
    private static int logLevel = 0;

    public static void setOutputLoggingToConsole(boolean enabled) {
        outputToConsole = enabled;
    }

    /**
     * An unknown or null name keeps the current level.
     */
    public static void setLogLevel(String level) {
        for (int i = 0; level != null && i < LEVELS.length; ++i) {
            if (level.toLowerCase().startsWith(LEVELS[i])) {
                logLevel = i;
            }
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        if (outputToConsole && logLevel == 0) {
            Log.v(tag, format(format, args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (outputToConsole) {
            Log.e(tag, format(format, args));
        }
    }

    /**
     * Formats only when arguments are given, since callers also pass text that may hold a '%'.
     */
    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
