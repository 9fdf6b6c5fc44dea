/*
 * Builds the store's enter call. It checks the client id, then posts it with a fixed market type
 * to the stamp server's enter endpoint through StampApiRequest, which delivers the reply or error
 * to the callback.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.android.volley.Request.Method;

import java.util.Map;

public class EnterRequest {
    private static final String TAG = EnterRequest.class.getName();

    /**
     * Enters the store with the client id; the response carries the vendor's public key
     * (public_key_data).
     */
    public static void request(String clientId, StampApiRequest.Callback callback) {
        // A null or empty id is answered at once through callback.onError with
        // ParameterInvalidError (100013), and no request is sent.
        if (Utility.isNullOrEmpty(clientId)) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(code.getValue(), code.getMessage(), code.getMessage()));
            Logger.d(TAG, "Parameter is invalid. clientId:" + clientId);
            return;
        }

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("client_id", clientId);
        // The market type is the fixed value gps here, the same as in RestoreRequest.
        params.put("market_type", "gps");

        StampApiRequest.request(Method.POST, "enter", params, callback);
    }
}
