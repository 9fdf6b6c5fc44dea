/*
 * Lists the expected expansion files as XAPKFile records. The single entry describes the main
 * file, with version "4" and expected size 38930476.
 */
package com.callalin.legoquestandcollectcbt;

public class OBBData {
    public static final XAPKFile[] xAPKS = {
            new XAPKFile(
                    true,
                    "4",
                    38930476L
            )
    };

    public static class XAPKFile {
        public final boolean mIsMain;
        public final String mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, String fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
}
