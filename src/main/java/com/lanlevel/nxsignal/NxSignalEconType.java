package com.lanlevel.nxsignal;

/**
 * The econ_type of an econ_f event: virtual currency earned or spent.
 */
public enum NxSignalEconType {
    EARN,
    SPEND
}
