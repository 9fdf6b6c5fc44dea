/*
 * Guards for the store's setup: a non-null argument, the internet and billing permissions
 * requested in the manifest, and NexonStore's initialized flag. Each check returns quietly when it
 * holds and otherwise throws: NullPointerException for a null argument, NexonStoreException for
 * the rest. A setup mistake therefore surfaces at the check instead of in a later failure.
 */
package com.callalin.platform.store.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.NexonStoreException;

import java.util.Arrays;

/**
 * Checks of the caller's setup; each throws when it fails.
 */
public final class Validate {
    /**
     * Written as a string because the platform's Manifest.permission class does not define this
     * permission.
     */
    private static final String BILLING_PERMISSION = "com.android.vending.BILLING";

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void hasInternetPermissions(Context context) {
        hasPermission(context, Manifest.permission.INTERNET);
    }

    public static void hasBillingPermission(Context context) {
        hasPermission(context, BILLING_PERMISSION);
    }

    public static void isInitialized() {
        if (!NexonStore.isInitialized()) {
            throw new NexonStoreException("NexonStore is not initialized. Call NexonStore.initialize first.");
        }
    }

    /**
     * Looks for the permission among those the app's manifest requests.
     */
    private static void hasPermission(Context context, String permission) {
        // A null context throws NullPointerException naming 'context' before the package manager
        // is touched.
        notNull(context, "context");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none, hence the null check;
            // the match is exact on the full permission name.
            if (info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission)) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Falls through to the failure below.
        }
        // Reached both when the permission is absent and when the package cannot be found.
        throw new NexonStoreException("The manifest must request the permission " + permission + ".");
    }
}
