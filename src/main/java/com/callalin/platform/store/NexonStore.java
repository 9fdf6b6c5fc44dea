/*
 * Holds store settings in static fields and starts in-app billing. initialize, locked on the
 * class, keeps the application context, checks permissions, reads the client id and stamp server
 * from manifest metadata and marks the store initialized. It then makes a new ticket, passes the
 * client id to BillingVendorManager and reports the vendor result through InitializeCallback.
 * Manifest values fill only settings still at their defaults, so setClientId, setServerScheme and
 * setServerDomain must run before initialize to take precedence. dispose releases the vendor so
 * that initialize can run again.
 */
package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;

import java.util.Locale;
import java.util.concurrent.Executor;

public class NexonStore {
    public static final String MARKET_TYPE = "gps";
    public static final String USER_TYPE = "toy";
    private static Activity activityForDebug;
    private static Context applicationContext;
    /**
     * clientId, executor and ticket are volatile because their setters and getters are not
     * synchronized, so a write on one thread is seen by later reads on any other.
     */
    private static volatile String clientId;
    private static volatile Executor executor;
    private static volatile String ticket;
    private static final String TAG = NexonStore.class.getName();
    private static final String CLIENT_ID_PROPERTY = "com.callalin.platform.store.NexonStoreClientId";
    private static final String SERVER_SCHEME_PROPERTY = "com.callalin.platform.store.NexonStoreServerScheme";
    private static final String SERVER_DOMAIN_PROPERTY = "com.callalin.platform.store.NexonStoreServerDomain";
    private static final String STAMP_DOMAIN = "stamp.store.example";
    private static final String STAMP_SCHEME = "https";
    /**
     * Each initialize that runs setup sets the ticket to this prefix followed by
     * Utility.getUUID(). Every setup therefore gets a new ticket, replacing any value given to
     * setTicket.
     */
    private static final String TICKET_PREFIX = "ttc.ne1.";
    private static volatile String serverDomain = STAMP_DOMAIN;
    private static volatile String serverScheme = STAMP_SCHEME;
    private static volatile boolean isDebugEnabled = false;
    /**
     * Set to true before the vendor reports back. While vendor setup is pending, isInitialized
     * already returns true, and a second initialize call answers at once with a null error.
     */
    static Boolean initialized = false;
    /**
     * Guards only the lazy default and the replacement of executor; the synchronized methods lock
     * the class object instead.
     */
    private static final Object LOCK = new Object();

    /**
     * Reports success to the callback with a null error, and a non-null NexonStore.Error means
     * failure. If already initialized, it answers at once without re-running setup or making a new
     * ticket.
     */
    public static synchronized void initialize(Context context, InitializeCallback callback) {
        if (initialized) {
            if (callback != null) {
                callback.onInitialized(null);
            }
        } else {
            Validate.notNull(context, "ApplicationContext");
            // Stores the application context, which lives as long as the process, rather than the
            // context passed in, which may be an activity.
            applicationContext = context.getApplicationContext();


            Validate.hasInternetPermissions(context);
            Validate.hasBillingPermission(context);
            // Metadata must be read before initializeIAB, because when setClientId was not called,
            // the client id handed to the vendor comes from the manifest.
            loadDefaultsFromMetadata(applicationContext);

            initialized = true;

            setTicket(TICKET_PREFIX + Utility.getUUID());

            BillingVendorManager.getInstance().initializeIAB(context, clientId, new BillingVendorManager.IABInitCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onInitialized(null);
                    }
                }

                @Override
                public void onFailedToRequest(int errorCode, String errorMessage) {
                    // Clearing the flag lets a later initialize call run the whole setup again
                    // with a new ticket. Both message arguments of Error receive errorMessage, so
                    // getMessage and getDescription return the same text.
                    initialized = false;
                    if (callback != null) {
                        callback.onInitialized(new Error(errorCode, errorMessage, errorMessage));
                    }
                }
            });
        }

    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Billing.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the vendor and clears the flag, but clientId, ticket and the server settings stay.
     * Since metadata fills clientId only while it is null, a later initialize reuses the old
     * client id.
     */
    public static synchronized void dispose() {
        BillingVendorManager.getInstance().dispose();
        initialized = false;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    public static void setIsDebugEnabled(boolean isDebugEnabled) {
        NexonStore.isDebugEnabled = isDebugEnabled;
    }

    public static String getServerDomain() {
        return serverDomain;
    }

    /**
     * Logs the warning on every call, whatever the debug setting. Call it before initialize:
     * metadata replaces only a domain still equal to STAMP_DOMAIN.
     */
    public static void setServerDomain(String domain) {
        Logger.w(TAG, "WARNING: Calling setServerDomain from non-DEBUG code.");
        NexonStore.serverDomain = domain;
    }

    public static String getServerScheme() {
        return serverScheme;
    }

    public static void setServerScheme(String scheme) {
        Logger.w(TAG, "WARNING: Calling setServerScheme from non-DEBUG code.");
        NexonStore.serverScheme = scheme;
    }

    public static Context getApplicationContext() {
        Validate.isInitialized();
        return applicationContext;
    }

    public static String getSdkVersion() {
        return "1.1.0";
    }

    public static String getClientId() {
        Validate.isInitialized();
        return clientId;
    }

    public static void setClientId(String clientId) {
        NexonStore.clientId = clientId;
    }

    public static String getTicket() {
        return ticket;
    }

    public static void setTicket(String ticket) {
        NexonStore.ticket = ticket;
    }

    /**
     * Falls back to AsyncTask.THREAD_POOL_EXECUTOR when no executor was set. The check and store
     * happen under LOCK, so the default cannot overwrite a concurrent setExecutor.
     */
    public static Executor getExecutor() {
        synchronized (LOCK) {
            if (executor == null) {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
        }
        return executor;
    }

    public static void setExecutor(Executor executor) {
        Validate.notNull(executor, "executor");
        synchronized (LOCK) {
            NexonStore.executor = executor;
        }
    }

    public static void setActivityForDebug(Activity activity) {
        activityForDebug = activity;
    }

    public static Activity getActivityForDebug() {
        return activityForDebug;
    }

    /**
     * Returns quietly when the package cannot be found. A client id is read only while clientId is
     * still null. A String loses a leading NXP_ in any letter case, so "nxp_12345" becomes
     * "12345". An Integer, which is how Android delivers a purely numeric metadata value, throws
     * NexonStoreException.
     */
    static void loadDefaultsFromMetadata(Context context) {
        if (context != null) {
            ApplicationInfo ai = null;

            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }

            if (ai != null && ai.metaData != null && clientId == null) {
                Object clientIdValue = ai.metaData.get(CLIENT_ID_PROPERTY);
                if (clientIdValue instanceof String) {
                    String clientIdString = (String) clientIdValue;
                    // Strip the "NXP_" prefix, matched case-insensitively
                    if (clientIdString.toLowerCase(Locale.ROOT).startsWith("NXP_".toLowerCase(Locale.ROOT))) {
                        clientId = clientIdString.substring("NXP_".length());
                    } else {
                        clientId = clientIdString;
                    }
                } else if (clientIdValue instanceof Integer) {
                    throw new NexonStoreException("Client Ids cannot be directly placed in the manifest." + "They must be prefixed by 'NXP_' or be placed in the string resource file.");
                }
            }

            // The stamp server named in the manifest, unless setServerScheme/setServerDomain
            // changed the defaults first.
            if (ai != null && ai.metaData != null) {
                // Example: with a manifest scheme of "http" and serverScheme still "https",
                // serverScheme becomes "http". Had setServerScheme("ftp") run first, the manifest
                // value would be ignored.
                if (STAMP_SCHEME.equals(serverScheme) && ai.metaData.getString(SERVER_SCHEME_PROPERTY) != null) {
                    serverScheme = ai.metaData.getString(SERVER_SCHEME_PROPERTY);
                }
                if (STAMP_DOMAIN.equals(serverDomain) && ai.metaData.getString(SERVER_DOMAIN_PROPERTY) != null) {
                    serverDomain = ai.metaData.getString(SERVER_DOMAIN_PROPERTY);
                }
            }

        }
    }

    /**
     * A null error means the store is initialized.
     */
    public interface InitializeCallback {
        void onInitialized(Error error);
    }

    /**
     * Why NexonStore.initialize failed: the code and message of the enter request or the vendor setup.
     */
    public static class Error {
        private final int errorCode;
        private final String errorMessage;
        private final String description;

        public Error(int errorCode, String errorMessage, String description) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.description = description;
        }

        public int getCode() {
            return errorCode;
        }

        public String getMessage() {
            return errorMessage;
        }

        public String getDescription() {
            return description;
        }
    }
}
