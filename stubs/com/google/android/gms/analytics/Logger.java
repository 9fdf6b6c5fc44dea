/*
 * Stand-in for the Google Analytics logger: its level decides whether GoogleAnalytics logs each hit.
 */
package com.google.android.gms.analytics;

public class Logger {
    static final int INFO = 1;
    private int logLevel = INFO + 1;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    int getLogLevel() {
        return logLevel;
    }
}
