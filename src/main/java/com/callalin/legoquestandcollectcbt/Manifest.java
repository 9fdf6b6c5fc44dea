package com.callalin.legoquestandcollectcbt;

/**
 * Holder of the app's own permission names, in its nested class permission.
 */
public final class Manifest {

    /**
     * Name of the C2D_MESSAGE permission used for cloud-to-device messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.callalin.lmproject.permission.C2D_MESSAGE";
    }
}
