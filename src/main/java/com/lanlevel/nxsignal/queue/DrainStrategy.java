package com.lanlevel.nxsignal.queue;

/**
 * How a DispatchQueue runs its operations: SERIAL runs them one at a time in FIFO order on one drain
 * thread, PARALLEL hands each to the shared thread pool.
 */
public enum DrainStrategy {
    SERIAL,
    PARALLEL
}
