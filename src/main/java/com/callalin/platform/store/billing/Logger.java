/*
 * Writes every message to Android's Log at the matching level. While store debugging is on, it
 * also feeds each registered LogListener a line in the form "D/TAG: msg". One lazily created
 * instance holds the listener list that all the static methods share.
 */
package com.callalin.platform.store.billing;

import android.util.Log;

import com.callalin.platform.store.NexonStore;

import java.util.ArrayList;

public class Logger
{
    private static Logger logger;

    private ArrayList<LogListener> logListeners;

    /**
     * Synchronized so that concurrent first calls create only one instance and one list.
     */
    public synchronized static Logger getLogger() {
        if (logger == null){
            logger = new Logger();
            logger.logListeners = new ArrayList<LogListener>();
        }
        return logger;
    }

    public static void addLogListener(LogListener listener)
    {
        getLogger().logListeners.add(listener);
    }

    public static void removeLogListener(LogListener listener)
    {
        getLogger().logListeners.remove(listener);
    }

    public static void v(String TAG, String msg)
    {
        Log.v(TAG, msg);
        // The debug check runs on every call, so listeners added while debugging is off receive
        // nothing until it is turned on. They stay registered until removeLogListener removes
        // them.
        if ( NexonStore.isDebugEnabled() && getLogger().logListeners != null && !getLogger().logListeners.isEmpty() ) {
            for(LogListener listener : getLogger().logListeners) {
                listener.onLog("V/" + TAG + ": " + msg);
            }
        }
    }

    public static void d(String TAG, String msg)
    {
        Log.d(TAG, msg);
        if ( NexonStore.isDebugEnabled() && getLogger().logListeners != null && !getLogger().logListeners.isEmpty() ) {
            for(LogListener listener : getLogger().logListeners) {
                listener.onLog("D/" + TAG + ": " + msg);
            }
        }
    }

    public static void w(String TAG, String msg)
    {
        Log.w(TAG, msg);
        if ( NexonStore.isDebugEnabled() && getLogger().logListeners != null && !getLogger().logListeners.isEmpty() ) {
            for(LogListener listener : getLogger().logListeners) {
                listener.onLog("W/" + TAG + ": " + msg);
            }
        }
    }

    public static void e(String TAG, String msg)
    {
        Log.e(TAG, msg);
        if ( NexonStore.isDebugEnabled() && getLogger().logListeners != null && !getLogger().logListeners.isEmpty() ) {
            for(LogListener listener : getLogger().logListeners) {
                listener.onLog("E/" + TAG + ": " + msg);
            }
        }
    }

    /**
     * Receives each log line, such as "D/tag: msg", while debugging is enabled.
     */
    public interface LogListener
    {
        void onLog(String line);
    }
}
