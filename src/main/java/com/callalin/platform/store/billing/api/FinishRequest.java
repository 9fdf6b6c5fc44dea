/*
 * Sends a finish call for a stamp token to the stamp API, always with finish type normal.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.android.volley.Request.Method;

import java.util.Map;

public class FinishRequest {

    private static final String TAG = FinishRequest.class.getName();

    public static void request(String stampToken, StampApiRequest.Callback callback) {
        // A null or empty token is reported through callback.onError with ParameterInvalidError
        // before any request is made.
        if (Utility.isNullOrEmpty(stampToken)) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(code.getValue(), code.getMessage(), code.getMessage()));
            Logger.d(TAG, "Parameter is invalid. stampToken:" + stampToken);
            return;
        }
        
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("stamp_token", stampToken);
        params.put("finish_type", "normal");
        
        // Posts to path finish under the default sdk/v1 base path with the default headers.
        StampApiRequest.request(Method.POST, "finish", params, callback);
    }

}
