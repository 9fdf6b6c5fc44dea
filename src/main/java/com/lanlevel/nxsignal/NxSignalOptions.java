/*
 * A plain mutable bean of start-up settings with no checks or defaults of its own: the three
 * strings start null and both flags start false until set.
 */
package com.lanlevel.nxsignal;

/**
 * Settings handed to NxSignal.start: the environment (dev, stage or prod), the configuration JSON,
 * launch tracking and the logging settings.
 */
public class NxSignalOptions {
    /**
     * Kept as given; a value that is not a key of api_server_url makes
     * NxClientAnalyticsConfig.getApiUrl return null.
     */
    private String environment;
    /**
     * Raw JSON text, not parsed here; NxConfigurationManager.loadConfiguration parses such text
     * and throws JSONException when it is malformed.
     */
    private String config;
    private boolean autoTrackLaunchEvents;
    private boolean outputLoggingToConsole;
    private String logLevel;

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public boolean isAutoTrackLaunchEvents() {
        return autoTrackLaunchEvents;
    }

    public void setAutoTrackLaunchEvents(boolean autoTrackLaunchEvents) {
        this.autoTrackLaunchEvents = autoTrackLaunchEvents;
    }

    public boolean isOutputLoggingToConsole() {
        return outputLoggingToConsole;
    }

    public void setOutputLoggingToConsole(boolean outputLoggingToConsole) {
        this.outputLoggingToConsole = outputLoggingToConsole;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }
}
