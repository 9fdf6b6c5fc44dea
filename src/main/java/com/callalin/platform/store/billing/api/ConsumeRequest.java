/*
 * Sends a consume call for one stamp to the stamp API, marking whether it comes from a restore or
 * a normal purchase.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.android.volley.Request.Method;

import java.util.Map;

public class ConsumeRequest {

    private static final String TAG = ConsumeRequest.class.getName();

    public static void request(String stampID, boolean isRestore, StampApiRequest.Callback callback) {
        // A null or empty stamp ID is reported synchronously through callback.onError with
        // ParameterInvalidError, using the code's message as both message and description. No
        // request is sent.
        if (Utility.isNullOrEmpty(stampID)) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(code.getValue(), code.getMessage(), code.getMessage()));
            Logger.d(TAG, "Parameter is invalid. stampId:" + stampID);
            return;
        }

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("stamp_id", stampID);
        // The flag only selects the consume_type form value: restore or normal.
        if (isRestore) {
            params.put("consume_type", "restore");
        } else {
            params.put("consume_type", "normal");
        }
        
        // Uses the default sdk/v1 base path and the default headers.
        StampApiRequest.request(Method.POST, "consume", params, callback);
    }

}
