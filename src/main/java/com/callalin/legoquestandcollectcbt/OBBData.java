package com.callalin.legoquestandcollectcbt;

/**
 * The only expansion file is a main file with version "4" and size 38930476.
 */
public class OBBData {
    public static final OBBData$XAPKFile[] xAPKS = {
            new OBBData$XAPKFile(
                    true,
                    "4",
                    38930476L
            )
    };
}
