package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

/**
 * 스토리지 시스템에서 로드하는 단일 개체를 나타냅니다.
 * Represents a single object to load from the storage system
 *
 * 로드에 실패하면 핸들러의 실패 콜백이 호출됩니다.
 *
 * If the load fails, the handler's failure callback is called
 */
public class NxStorageLoadTask extends NxStorageTask {
    private static final String TAG = "NxStorageLoadTask";
    private Object companionData;
    private NxStorageLoadTaskHandler handler;

    private FileInputStream rawStream;
    private File fileHandle;
    private FileChannel fileInfo;
    private boolean valid = false;
    private String value = null;
    private float percentRead = (float) 0.0;
    private long lastUpdate = 0;

    /**
     * The initial task setup.
     *
     * @param path  The path to load from
     * @param key 로드를 위한 파일 키
     * The file key for the load
     * @param handler load handler
     * @param companionData load task 의 companion data
     */
    NxStorageLoadTask(final String path, final String key,
                               NxStorageLoadTaskHandler handler, Object companionData) {
        super(StorageTaskType.LOAD, path, key);
        this.companionData = companionData;
        this.handler = handler;
    }

    /**
     * 쓰레드 외부에서 안전하게 대기열 처리 작업을 실행할 수 있습니다.
     *
     * Allows thread-safe external threads to run queue processing operations.
     */
    @Override
    public void run() {
        // The synchronized inner method keeps two threads running the same task from interleaving.
        forceOneRunOnObjectAtATime();
    }

    /**
     * 개체에서 한 번에 하나씩만 실행되도록 합니다.
     *
     * Ensures that only one run on the object goes at a time
     */
    private synchronized void forceOneRunOnObjectAtATime() {
        // With a null handler, no file is opened and no callback fires.
        if (handler != null) {
            try {
                NxLogger.verbose(TAG, "----------------------------------------" + getPath());
                //This will load the task from the path the required bytes
                this.fileHandle = new File(this.getPath());
                // This throws FileNotFoundException when the path is missing or unreadable, which
                // leads to the failure callback.
                this.rawStream = new FileInputStream(this.fileHandle);
                this.fileInfo = rawStream.getChannel();

                // valid is true only while the success callback runs. The finally block closes the
                // stream and resets it, so the handler must read inside the callback.
                this.valid = true;
                //This should cause the system to load the handler with data
                handler.handleSuccessfulLoadTaskCallback(this);
            } catch (FileNotFoundException e) {
                valid = false;
                NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
                // The failure callback also fires when the success callback itself throws.
                notifyFailed();
            } catch (Exception e) {
                valid = false;
                NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
                notifyFailed();
            } finally {
                if (rawStream != null) {
                    try {
                        // After this, getInputStream() returns a closed stream, and reading from
                        // it throws IOException.
                        rawStream.close();
                        this.valid = false;
                    } catch (IOException e) {
                        NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
                    }
                }
            }
        }
    }

    private void notifyFailed() {
        try {
            // Handler exceptions are only logged, so run() still reaches the finally block.
            handler.handleFailedLoadTaskCallback(this);
        } catch (Exception e) {
            NxLogger.error(TAG, "[notifyFailed] " + NxUtils.getStackTraceAsString(e));
        }
    }

    /**
     * Gets the percent read as a float value
     *
     * @return Percent read as float
     */
    @Override
    public float getPercentStatus() {
        // The value is recomputed at most once per second, and the cached value is returned in
        // between. It is a fraction, not a percent: position 250 of 1000 gives 0.25.
        // A task still waiting in the queue, or one with no handler, has no file open and shows 0.
        if (this.fileInfo != null && System.currentTimeMillis() - lastUpdate > 1000) {
            try {
                // An empty file gives 0f / 0, which is NaN in float arithmetic.
                this.percentRead = (float) this.fileInfo.position() / this.fileInfo.size();
            } catch (IOException e) {
                NxLogger.error(TAG, "[getPercentStatus] " + NxUtils.getStackTraceAsString(e));
            }
            lastUpdate = System.currentTimeMillis();
        }

        return this.percentRead;
    }

    /**
     * 스토리지 시스템의 값을 읽음
     *
     * Reads the value from the storage system.
     *
     * @param charsetName 읽은 텍스트의 문자셋 이름. (UTF8, US-ASCII 등)
     * The charset name for the read text, i.e. "UTF8", "US-ASCII" etc
     * @return The string value or null
     */
    public String getStringValue(final String charsetName) {
        if (null == value) {
            // The first non-null result is cached, and later calls ignore their charset. A null
            // result is not cached, so the next call reads again from the stream's current
            // position.
            value = getStringFromFile(charsetName);
        }

        return value;
    }

    /**
     * Gets the base input stream
     *
     * @return The input stream
     */
    public InputStream getInputStream(){
        return rawStream;
    }

    /**
     * 주어진 인코딩(없으면 기본 인코딩)으로 파일을 읽습니다. 줄바꿈은 제거됩니다.
     *
     * Reads the file with the given encoding, or the default one if null. Line breaks are dropped.
     *
     * @param encoding The encoding for the start flie
     * @return 로드된 값은 문자열
     * The loaded value as a string
     */

    private String getStringFromFile(final String encoding) {
        String ret = null;

        try {
            // A null encoding uses the platform default charset.
            InputStreamReader inputStreamReader = (encoding == null)
                    ? new InputStreamReader(this.rawStream)
                    : new InputStreamReader(this.rawStream, encoding);

            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line = null;
            // readLine() drops line terminators, so "a\nb" is returned as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            ret = builder.toString();
        } catch (UnsupportedEncodingException e) {
            NxLogger.error(TAG, "[getStringFromFile] " + e.getMessage());
        } catch (FileNotFoundException e) {
            NxLogger.error(TAG, "[getStringFromFile] " + e.getMessage());
        } catch (IOException e) {
            NxLogger.error(TAG, "[getStringFromFile] " + e.getMessage());
        }

        // The result is null on an encoding or I/O error.
        return ret;
    }

    /**
     * Returns true if this load task is valid, false otherwise
     *
     * @return boolean
     */
    public boolean isValid() {
        return this.valid;
    }

    /**
     * Returns the object of data related to the load process
     *
     * @return Object
     */
    public Object getCompanionData() {
        return this.companionData;
    }
}
