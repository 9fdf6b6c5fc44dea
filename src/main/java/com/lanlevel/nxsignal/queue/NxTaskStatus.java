package com.lanlevel.nxsignal.queue;

/**
 * Progress of a queued task, as returned by NxStorage.
 */
public interface NxTaskStatus {
    /**
     * @return the part done, from 0 to 1
     */
    float getPercentStatus();
}
