package com.callalin.legoquestandcollectcbt;

/**
 * One expansion file entry: whether it is the main file, its version string and its expected size.
 */
public class OBBData$XAPKFile {
    public final boolean mIsMain;
    public final String mFileVersion;
    public final long mFileSize;

    OBBData$XAPKFile(boolean isMain, String fileVersion, long fileSize) {
        mIsMain = isMain;
        mFileVersion = fileVersion;
        mFileSize = fileSize;
    }
}
