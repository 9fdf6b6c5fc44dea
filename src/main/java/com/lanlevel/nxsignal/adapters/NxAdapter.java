package com.lanlevel.nxsignal.adapters;

import com.lanlevel.nxsignal.event.NxEvent;

/**
 * A destination for events. NxSignal hands each event to every enabled adapter; adapterName is the
 * adapter_identifier of its entry in the configuration's adapters.
 */
public abstract class NxAdapter {
    protected String adapterName;

    public String getAdapterName() {
        return adapterName;
    }

    public abstract void start();

    public abstract boolean isEnabled();

    public abstract void event(NxEvent event);
}
