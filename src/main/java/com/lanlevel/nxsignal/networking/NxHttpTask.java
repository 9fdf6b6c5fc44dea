/*
 * Performs a blocking JSON POST with HttpURLConnection and then calls one handler callback. The
 * body is sent as UTF-8, and the status and response text are stored on the task, so the handler
 * reads them back through the getters along with the companion data. A status of 400 or above
 * still goes to the success callback; only an IOException leads to the failure callback.
 */
package com.lanlevel.nxsignal.networking;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One JSON POST. run() sends it and calls the handler; the companion data travels with the task.
 */
public class NxHttpTask implements Runnable {
    private static final String TAG = "NxHttpTask";

    private final String taskUrl;
    private final String jsonBody;
    private final NxHttpTaskHandler handler;
    private final Object companionData;
    /**
     * Stays 0 until a response code has been read. stringBody stays null on failure, and also when
     * there is no response stream.
     */
    private int statusCode;
    private String stringBody;

    NxHttpTask(String taskUrl, String jsonBody, NxHttpTaskHandler handler, Object companionData) {
        this.taskUrl = taskUrl;
        this.jsonBody = jsonBody;
        this.handler = handler;
        this.companionData = companionData;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(taskUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(jsonBody.getBytes("UTF-8"));
            out.close();

            statusCode = connection.getResponseCode();
            // For statuses of 400 and above, getInputStream throws, so the error stream is read
            // instead. The error stream can be null, which leaves stringBody null; for example, a
            // 500 with no body reaches the success callback with a null stringBody.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                stringBody = bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            NxLogger.error(TAG, "[run] POST to %s failed: %s", taskUrl, e.getMessage());
            // The failure callback runs before the finally block disconnects, and the return keeps
            // the success callback from running as well.
            handler.handleFailedHttpTaskCallback(this);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after the disconnect, with the whole response already buffered in
        // stringBody.
        handler.handleSuccessfulHttpTaskCallback(this);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStringBody() {
        return stringBody;
    }

    public Object getCompanionData() {
        return companionData;
    }

    public String getTaskUrl() {
        return taskUrl;
    }
}
