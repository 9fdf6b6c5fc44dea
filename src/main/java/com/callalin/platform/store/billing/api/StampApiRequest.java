/*
 * Sends one form-encoded request to the stamp server and hands either the JSON result or a
 * StampApiError to a Callback. The constructor does all the work: it checks that the store is
 * initialized and builds the URL and headers. It then wraps them in a JsonRequest that uses this
 * object as both listeners, and adds that request to one shared Volley queue. Volley later calls
 * onResponse or onErrorResponse, which forward to the saved callback. The static helpers only
 * construct an instance; the short one uses base path sdk/v1 and the default headers.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.JsonRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StampApiRequest implements Response.ErrorListener, Response.Listener<JSONObject> {

    private static final String TAG = "StampApiRequest";

    /**
     * Set only after the initialization check passes; both listener methods rely on it.
     */
    private Callback callback;

    /** One queue, with its dispatcher threads, serves every request. */
    private static RequestQueue queue;

    // Constructor
    public StampApiRequest(int method, String path, Map<String, String> params, String basePath, Map<String, String> headers, Callback callback) {
        // When the store is not initialized, the callback, if any, gets
        // BillingIabNotInitializedError at once and nothing is queued.
        if (!NexonStore.isInitialized()) {
            // Initialized check.
            if (null != callback) {
                Constants.ErrorCode code = Constants.ErrorCode.BillingIabNotInitializedError;
                callback.onError(new StampApiError(code.getValue(), code.getMessage(), code.getMessage()));
            }
            return;
        }

        // Save the callback for calling in onResponse or onErrorResponse.
        this.callback = callback;

        // Generate the URL.
        String requestUrl = NexonStore.getServerScheme() + "://" + NexonStore.getServerDomain() + "/" + basePath + "/" + path;

        // Request Headers.
        Map<String, String> requestHeaders;
        // Caller headers replace the defaults entirely, so a caller that passes its own map must
        // supply Content-Type and the ticket itself.
        if (headers == null) {
            requestHeaders = new ArrayMap<String, String>();
            requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
            requestHeaders.put("X-Toy-Ticket", NexonStore.getTicket());
        } else {
            requestHeaders = headers;
        }

        // Generation of Json request and Queueing once
        JsonRequest jsonRequest = new JsonRequest(method, requestUrl, requestHeaders, params, StampApiRequest.this, StampApiRequest.this);
        // Creating the queue lazily under the class lock lets concurrent first requests share a
        // single queue.
        synchronized (StampApiRequest.class) {
            if (queue == null) queue = Volley.newRequestQueue(NexonStore.getApplicationContext());
        }
        queue.add(jsonRequest);
    }

    static void request(int method, String path, Map<String, String> params, Callback callback) {
        new StampApiRequest(method, path, params, "sdk/v1", null, callback);
    }

    static void request(int method, String path, Map<String, String> params, String basePath, Map<String, String> headers, Callback callback) {
        new StampApiRequest(method, path, params, basePath, headers, callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StampApiError err = null;
        String responseBody = null;

        try {
            // A missing network response, or a status of 200, becomes a NetworkError built from
            // the Volley exception; any other status has its body parsed.
            if (error.networkResponse == null || error.networkResponse.statusCode == HttpURLConnection.HTTP_OK) {
                int errorCode = Constants.ErrorCode.NetworkError.getValue();
                String errorStr = error.getMessage();
                String descStr = error.toString();
                
                err = new StampApiError(errorCode, errorStr, descStr);

            } else {
                // The body must be UTF-8 JSON with error_code, error and error_description. If it
                // is not JSON or a key is missing, the JSONException branch logs the raw body and
                // yields InternalParseError instead.
                responseBody = new String(error.networkResponse.data, "utf-8");
                JSONObject jsError = new JSONObject(responseBody);

                int errorCode = jsError.getInt("error_code");
                String errorStr = jsError.getString("error");
                String descStr = jsError.getString("error_description");
                err = new StampApiError(errorCode, errorStr, descStr);
            }

        } catch (JSONException jse) {
            Logger.d(TAG, "server response string:" + responseBody);
            err = new StampApiError(Constants.ErrorCode.InternalParseError.getValue(), jse.getMessage(), jse.toString());
            
        } catch (UnsupportedEncodingException e) {
            err = new StampApiError(Constants.ErrorCode.InternalParseError.getValue(), e.getMessage(), e.toString());
        }
        
        // Both catch branches also assign err, so a parse failure still reaches the callback as an
        // error.
        Logger.d(TAG, "*** [ error response ]:" + err.toString());
        callback.onError(err);
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.d(TAG, "*** [ response ]:" + response.toString());
        callback.onResponse(response);
    }

    public interface Callback {

        public void onResponse(JSONObject response);

        public void onError(StampApiError error);

    }

}
