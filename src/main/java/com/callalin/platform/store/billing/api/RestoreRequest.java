/*
 * Asks the stamp server's restore endpoint for a user's stamps. The user id goes together with the
 * market type, the store's client id and a fixed user type, and StampApiRequest hands the reply or
 * error to the callback.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.android.volley.Request.Method;

import java.util.Map;

public class RestoreRequest {
    private static final String TAG = RestoreRequest.class.getName();

    /**
     * Asks for the user's stamps that are not finished; the response lists them in restore_stamps
     * with their tx_status.
     */
    public static void request(String userId, StampApiRequest.Callback callback) {
        // A null or empty user id is answered at once with ParameterInvalidError (100013) through
        // onError, and nothing is sent.
        if (Utility.isNullOrEmpty(userId)) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(code.getValue(), code.getMessage(), code.getMessage()));
            Logger.d(TAG, "Parameter is invalid. userId:" + userId);
            return;
        }

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("user_id", userId);
        params.put("market_type", "gps");
        // Taken from NexonStore when the request is built rather than passed in by the caller.
        params.put("client_id", NexonStore.getClientId());
        params.put("user_type", "toy");

        StampApiRequest.request(Method.POST, "restore", params, callback);
    }
}
