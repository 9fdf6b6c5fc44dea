/*
 * Stand-in for the Google Analytics logger: its level decides whether GoogleAnalytics logs each hit.
 */
package com.google.android.gms.analytics;

public class Logger {
    /** The log levels, as the library names them. */
    public static class LogLevel {
        public static final int INFO = 1;
    }

    private int logLevel = LogLevel.INFO + 1;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    int getLogLevel() {
        return logLevel;
    }
}
