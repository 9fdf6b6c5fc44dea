package com.callalin.legoquestandcollectcbt;

/**
 * Name of the C2D_MESSAGE permission used for cloud-to-device messages.
 */
public final class Manifest$permission {
    public static final String C2D_MESSAGE = "com.callalin.lmproject.permission.C2D_MESSAGE";
}
