package com.lanlevel.nxsignal.networking;

/**
 * Receives the end of an NxHttpTask: success when the server answered (with any status), failure
 * when no answer came.
 */
public interface NxHttpTaskHandler {
    void handleSuccessfulHttpTaskCallback(NxHttpTask nxHttpTask);

    void handleFailedHttpTaskCallback(NxHttpTask nxHttpTask);
}
