package com.callalin.platform.store.billing;

/**
 * Receives each log line, such as "D/tag: msg", while debugging is enabled.
 */
public interface Logger$LogListener
{
    void onLog(String line);
}
